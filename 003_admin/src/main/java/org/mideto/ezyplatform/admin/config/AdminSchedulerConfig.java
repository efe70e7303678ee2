package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.EzyBeanConfig;
import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyfox.bean.annotation.EzyConfigurationAfter;
import lombok.Setter;
import org.mideto.ezyplatform.admin.concurrent.AdminScheduler;

/**
 * Starts the admin scheduler, which runs the settings' cache and watch tasks.
 */
@Setter
@EzyConfigurationAfter(priority = Integer.MAX_VALUE)
public class AdminSchedulerConfig implements EzyBeanConfig {

    @EzyAutoBind
    private AdminScheduler scheduler;

    @Override
    public void config() {
        this.scheduler.start();
    }
}
