package org.mideto.ezyplatform.config;

import com.tvd12.ezyfox.bean.EzyBeanConfig;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.statistics.EzyPlatformStatisticsSender;

/**
 * Sends the start-up statistics on a thread of its own, so a slow or unreachable market does not
 * hold up the start.
 */
@AllArgsConstructor
public class SendStartupStatisticsConfig implements EzyBeanConfig {

    private final EzyPlatformStatisticsSender platformStatisticsSender;

    @Override
    public void config() {
        Thread thread = new Thread(
            platformStatisticsSender::sendStartupStatistics,
            "send-startup-statistics"
        );
        thread.setDaemon(true);
        thread.start();
    }
}
