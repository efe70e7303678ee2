package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.EzyBeanConfig;
import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyfox.bean.annotation.EzyConfigurationAfter;
import lombok.Setter;
import org.mideto.ezyplatform.admin.mail.AdminNewPlatformMailScheduler;
import org.mideto.ezyplatform.admin.manager.AdminEzyPlatformManager;

/**
 * Asks the market for the latest platform version in the background and starts the check that
 * mails the super admins when it is newer than the running one.
 */
@Setter
@EzyConfigurationAfter
public class AdminNewPlatformMailSchedulerConfig implements EzyBeanConfig {

    @EzyAutoBind
    private AdminEzyPlatformManager ezyPlatformManager;

    @EzyAutoBind
    private AdminNewPlatformMailScheduler newPlatformMailScheduler;

    @Override
    public void config() {
        this.ezyPlatformManager.cacheLatestPlatformVersionAsync();
        this.newPlatformMailScheduler.start();
    }
}
