/*
 * Sends the new platform version mail at most once per configured interval. start schedules
 * checkToSendMail on the scheduler every five seconds, after a first delay of five seconds. Each
 * run reads the schedule type, asks the platform manager whether a newer version exists, and
 * compares the stored last-send time plus the schedule interval with the clock. The schedule type
 * is stored through the setting service and cached in an atomic reference, so the setting is read
 * only until a value has been cached.
 */
package org.mideto.ezyplatform.admin.mail;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyLoggable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.concurrent.AdminScheduler;
import org.mideto.ezyplatform.admin.manager.AdminEzyPlatformManager;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.admin.service.AdminSpecificMailService;
import org.mideto.ezyplatform.constant.ScheduleType;

@EzySingleton
@RequiredArgsConstructor
public class AdminNewPlatformMailScheduler extends EzyLoggable {

    private final AdminScheduler scheduler;
    private final AdminEzyPlatformManager ezyPlatformManager;
    private final AdminSettingService settingService;
    private final AdminSpecificMailService specificMailService;
    /**
     * Cached schedule type. It is null until the first get or set fills it.
     */
    private final AtomicReference<ScheduleType> scheduleTypeRef = new AtomicReference<>();

    public void setScheduleType(ScheduleType scheduleType) {
        // The setting is written before the cache is updated, so the cached value matches what was
        // stored.
        settingService.setTextValue(
            "admin_update_platform_mail_scheduler_type",
            scheduleType.toString()
        );
        scheduleTypeRef.set(scheduleType);
    }

    public ScheduleType getScheduleType() {
        // The first read loads the stored text, falling back to the DAYS name when none is stored.
        // valueOf throws IllegalArgumentException if the stored text is not a ScheduleType
        // constant.
        if (scheduleTypeRef.get() == null) {
            String textValue = settingService.getTextValue(
                "admin_update_platform_mail_scheduler_type",
                ScheduleType.DAYS.toString()
            );
            scheduleTypeRef.set(ScheduleType.valueOf(textValue));
        }
        return scheduleTypeRef.get();
    }

    public void start() {
        scheduler.scheduleAtFixRate(
            this::checkToSendMail,
            5,
            5,
            TimeUnit.SECONDS
        );
    }

    private void checkToSendMail() {
        // Exceptions are caught and logged as a warning so they do not propagate to the scheduler.
        try {
            doCheckToSendMail();
        } catch (Exception e) {
            logger.warn("send update platform mail error", e);
        }
    }

    private void doCheckToSendMail() {
        ScheduleType scheduleType = getScheduleType();
        if (scheduleType == ScheduleType.NEVER) {
            return;
        }
        if (!ezyPlatformManager.hasNewVersion()) {
            return;
        }
        long lastSendTime = settingService
            .getLongValue("admin_last_send_update_platform_mail_time");
        // For example, a last send at 1,000,000 ms with a 60,000 ms interval gives 1,060,000, and
        // the first tick at or after that time sends the mail.
        long timeToSend = lastSendTime + scheduleType.getMillisSeconds();
        long currentTime = System.currentTimeMillis();
        if (currentTime >= timeToSend) {
            try {
                specificMailService.sendNewPlatformVersionMail(
                    ezyPlatformManager.getLatestVersion()
                );
            } finally {
                settingService.setLongValue(
                    "admin_last_send_update_platform_mail_time",
                    currentTime
                );
            }
        }
    }
}
