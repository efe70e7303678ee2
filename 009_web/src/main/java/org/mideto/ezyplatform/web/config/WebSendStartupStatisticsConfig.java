/*
 * Runs the inherited startup-statistics sending in the after-configuration phase with priority
 * Integer.MAX_VALUE, passing the web-specific statistics sender to the base class.
 */
package org.mideto.ezyplatform.web.config;

import com.tvd12.ezyfox.bean.annotation.EzyConfigurationAfter;

import org.mideto.ezyplatform.config.SendStartupStatisticsConfig;
import org.mideto.ezyplatform.web.statistics.WebEzyPlatformStatisticsSender;

@EzyConfigurationAfter(priority = Integer.MAX_VALUE)
public class WebSendStartupStatisticsConfig
    extends SendStartupStatisticsConfig {

    public WebSendStartupStatisticsConfig(
        WebEzyPlatformStatisticsSender ezyPlatformStatisticsSender
    ) {
        super(ezyPlatformStatisticsSender);
    }
}
