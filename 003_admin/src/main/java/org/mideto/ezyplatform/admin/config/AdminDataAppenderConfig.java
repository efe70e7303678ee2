package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.EzyBeanConfig;
import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyfox.bean.annotation.EzyConfigurationAfter;

import java.util.concurrent.TimeUnit;

import lombok.Setter;

import org.mideto.ezyplatform.admin.concurrent.AdminScheduler;
import org.mideto.ezyplatform.admin.manager.AdminDataAppenderManager;

/**
 * Drives the data appenders on the admin scheduler: every second each of them, in name order,
 * appends its next page (an appender that is stopped or not runnable skips its turn).
 */
@Setter
@EzyConfigurationAfter
public class AdminDataAppenderConfig implements EzyBeanConfig {

    @EzyAutoBind
    private AdminScheduler scheduler;

    @EzyAutoBind
    private AdminDataAppenderManager dataAppenderManager;

    @Override
    public void config() {
        scheduler.scheduleAtFixRate(this::appendData, 1, 1, TimeUnit.SECONDS);
    }

    private void appendData() {
        for (String name : dataAppenderManager.getSortedDataAppenderNames()) {
            dataAppenderManager.getDataAppenderByName(name).append();
        }
    }
}
