/*
 * Sends one startup report to the market, but only when the admin setting allows it.
 * sendStartupStatistics checks SettingService first. It then builds a POST whose URL comes from
 * MarketUrlManager for this platform's version, whose platformKey header comes from
 * EzyPlatformKeyManager for the market URL, and whose body holds the Java version from
 * EnvironmentManager. Every collaborator is set once in the constructor and only read after that.
 */
package org.mideto.ezyplatform.statistics;

import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.client.request.PostRequest;
import com.tvd12.ezyhttp.client.request.RequestEntity;

import org.mideto.ezyplatform.manager.EnvironmentManager;
import org.mideto.ezyplatform.manager.EzyPlatformKeyManager;
import org.mideto.ezyplatform.manager.MarketUrlManager;
import org.mideto.ezyplatform.service.SettingService;

/**
 * Tells the market about this platform, when the allow_send_statistics_data setting allows it.
 */
public class EzyPlatformStatisticsSender extends EzyLoggable {

    protected final HttpClient httpClient;
    protected final SettingService settingService;
    protected final MarketUrlManager marketUrlManager;
    protected final EzyPlatformKeyManager platformKeyManager;
    protected final EnvironmentManager environmentManager;

    public EzyPlatformStatisticsSender(
        HttpClient httpClient,
        SettingService settingService,
        MarketUrlManager marketUrlManager,
        EzyPlatformKeyManager platformKeyManager,
        EnvironmentManager environmentManager
    ) {
        this.httpClient = httpClient;
        this.settingService = settingService;
        this.marketUrlManager = marketUrlManager;
        this.platformKeyManager = platformKeyManager;
        this.environmentManager = environmentManager;
    }

    /**
     * Posts {"javaVersion": ...} to the market's start URL of this program, with the platform key
     * in the platformKey header. A failure is logged, never thrown: statistics must not stop the
     * program.
     */
    public void sendStartupStatistics() {
        try {
            // The setting is checked inside the try, so an error while reading it is logged like a
            // failed request.
            if (!settingService.isAllowSendStatisticsData()) {
                return;
            }
            // The market URL is used only to look up the platform key; the target URL is asked for
            // separately, using the platform version.
            String marketUrl = marketUrlManager.getMarketUrl();
            // The value returned by the call is ignored; only an exception counts as a failure
            // here.
            httpClient.call(
                new PostRequest()
                    .setURL(
                        marketUrlManager.getSendTargetStartStatisticsUrl(
                            environmentManager.getPlatformVersion()
                        )
                    )
                    .setEntity(
                        RequestEntity.builder()
                            .header("platformKey", platformKeyManager.getPlatformKey(marketUrl))
                            .body(
                                EzyMapBuilder.mapBuilder()
                                    .put("javaVersion", environmentManager.getJavaVersion())
                                    .toMap()
                            )
                            .build()
                    )
            );
        } catch (Exception e) {
            // Only the exception's toString, meaning its class and message, is logged, without a
            // stack trace.
            logger.warn("send startup statistics failed: {}", e.toString());
        }
    }
}
