/*
 * Checks that the admin's scheduled check for a newer platform mails super admins once per period,
 * and not at all when the schedule is NEVER. A MarketServer whose only platform folder is 99.0.0
 * is started before the class, and its URL becomes market.url. Each test sets the scheduler's
 * schedule type, empties TestMailEventHandler.MAILS and resets the last-send setting to 0, then
 * watches that setting and the captured mails. Both tests share the static MAILS list and the
 * scheduler bean.
 */
package org.mideto.ezyplatform.admin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.mideto.ezyplatform.admin.fixture.TestMailEventHandler;
import org.mideto.ezyplatform.admin.mail.AdminNewPlatformMailScheduler;
import org.mideto.ezyplatform.admin.model.AdminMailModel;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.constant.ScheduleType;
import org.mideto.stubs.market.MarketServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The booted admin's check for a new platform version: the market stand-in serves 99.0.0, newer
 * than the running one, and the mails reach the test mail handler. The check runs every 5 seconds.
 */
public class AdminNewPlatformMailTest extends AdminTestBase {

    /**
     * Setting read and written by the scheduler; the tests treat 0 as "nothing sent yet".
     */
    private static final String LAST_SEND_TIME = "admin_last_send_update_platform_mail_time";
    /**
     * Longer than the 5-second check interval, so one wait spans at least one check.
     */
    private static final long CHECK_WAIT = 7000;

    private static MarketServer marketServer;

    /**
     * Runs before the admin boots, so that it reads this market.url.
     */
    @RegisterExtension
    static final BeforeAllCallback MARKET = context -> {
        Path marketFolder = Files.createTempDirectory("market");
        // Only the folder is created; its name is the one version offered, and the mail carries
        // it.
        Files.createDirectories(marketFolder.resolve("platforms/99.0.0"));
        marketServer = new MarketServer(0, marketFolder);
        marketServer.start();
        System.setProperty("market.url", "http://127.0.0.1:" + marketServer.getPort());
    };

    @AfterAll
    public static void stopMarket() {
        marketServer.stop();
        System.clearProperty("market.url");
    }

    @Test
    public void superAdminsAreMailedOnceADayWhileANewVersionExists() throws Exception {
        // A super admin must exist for a mail to have a recipient.
        newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId());
        AdminSettingService settingService = bean(AdminSettingService.class);
        bean(AdminNewPlatformMailScheduler.class).setScheduleType(ScheduleType.DAYS);
        TestMailEventHandler.MAILS.clear();
        // A last send time of 0 lies more than a day back, so the DAYS schedule is due at the next
        // check.
        settingService.setLongValue(LAST_SEND_TIME, 0L);

        // Polls every 200 ms for up to 3 × 7000 = 21000 ms until the send time becomes nonzero; if
        // it never does, the assertions below fail.
        long deadline = System.currentTimeMillis() + 3 * CHECK_WAIT;
        while (settingService.getLongValue(LAST_SEND_TIME) == 0L
            && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        List<AdminMailModel> mails = TestMailEventHandler.MAILS;
        assertFalse(mails.isEmpty());
        assertEquals("admin_new_platform_version", mails.get(0).getTemplateName());
        assertEquals("99.0.0", mails.get(0).getParameters().get("platformVersion"));

        // After a further full interval the count is unchanged, because the stored send time keeps
        // the next check from mailing again within the day.
        int count = mails.size();
        Thread.sleep(CHECK_WAIT);
        assertEquals(count, mails.size());
    }

    @Test
    public void nothingIsMailedWhenTheScheduleIsNever() throws Exception {
        newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId());
        AdminSettingService settingService = bean(AdminSettingService.class);
        bean(AdminNewPlatformMailScheduler.class).setScheduleType(ScheduleType.NEVER);
        TestMailEventHandler.MAILS.clear();
        settingService.setLongValue(LAST_SEND_TIME, 0L);

        // With NEVER, one interval passes with no mail and the send time stays 0, so the check
        // neither sent nor recorded anything.
        Thread.sleep(CHECK_WAIT);
        assertTrue(TestMailEventHandler.MAILS.isEmpty());
        assertEquals(0L, settingService.getLongValue(LAST_SEND_TIME));
    }
}
