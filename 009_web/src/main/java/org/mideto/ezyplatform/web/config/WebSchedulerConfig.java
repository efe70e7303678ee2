/*
 * Starts the web scheduler during the after-configuration phase, registered with priority
 * Integer.MAX_VALUE.
 */
package org.mideto.ezyplatform.web.config;

import com.tvd12.ezyfox.bean.EzyBeanConfig;
import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyfox.bean.annotation.EzyConfigurationAfter;

import lombok.Setter;

import org.mideto.ezyplatform.web.concurrent.WebScheduler;

@Setter
@EzyConfigurationAfter(priority = Integer.MAX_VALUE)
public class WebSchedulerConfig implements EzyBeanConfig {

    @EzyAutoBind
    private WebScheduler scheduler;

    @Override
    public void config() {
        this.scheduler.start();
    }
}
