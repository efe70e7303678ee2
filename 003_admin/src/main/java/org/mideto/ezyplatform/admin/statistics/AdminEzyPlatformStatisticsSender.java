/*
 * Posts usage statistics to the market as JSON. Each public method builds a body, plus a supplier
 * for its URL, and passes both to send. send returns at once when allow_send_statistics_data is
 * off. Otherwise it resolves the URL and the platformKey header for the current market URL, then
 * posts. Anything thrown inside send is logged as a warning, so callers never see a statistics
 * failure.
 */
package org.mideto.ezyplatform.admin.statistics;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.client.request.PostRequest;
import com.tvd12.ezyhttp.client.request.RequestEntity;

import java.util.Collection;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.admin.manager.AdminMarketUrlManager;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.constant.ModuleAction;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.manager.EnvironmentManager;
import org.mideto.ezyplatform.manager.EzyPlatformKeyManager;
import org.mideto.ezyplatform.statistics.EzyPlatformStatisticsSender;

/**
 * Also tells the market when a target is stopped and what is done to a project's modules. As for
 * the start-up statistics, nothing is sent unless allow_send_statistics_data allows it, and a
 * failure is logged, never thrown.
 */
@EzySingleton
public class AdminEzyPlatformStatisticsSender extends EzyPlatformStatisticsSender {

    /**
     * The same object that is handed to the superclass, held here as AdminMarketUrlManager so the
     * target-stop and project-action URL getters can be called.
     */
    private final AdminMarketUrlManager adminMarketUrlManager;

    public AdminEzyPlatformStatisticsSender(
        HttpClient httpClient,
        AdminSettingService settingService,
        AdminMarketUrlManager marketUrlManager,
        EzyPlatformKeyManager platformKeyManager,
        EnvironmentManager environmentManager
    ) {
        super(
            httpClient,
            settingService,
            marketUrlManager,
            platformKeyManager,
            environmentManager
        );
        this.adminMarketUrlManager = marketUrlManager;
    }

    /**
     * Posts {"javaVersion": ...} to the market's stop URL of the target.
     */
    public void sendTargetStopStatistics(String targetType) {
        // The URL is passed as a lambda, so it is only built inside send's try and only when
        // sending is allowed. The Java version in the body is read now, before that check.
        send(
            () -> adminMarketUrlManager.getSendTargetStopStatisticsUrl(
                environmentManager.getPlatformVersion(),
                targetType
            ),
            EzyMapBuilder.mapBuilder()
                .put("javaVersion", environmentManager.getJavaVersion())
                .toMap()
        );
    }

    /**
     * Posts {"moduleTypes": [the module type names]} to the market's URL of the project action.
     */
    public void sendProjectActionStatistics(
        String projectName,
        String projectVersion,
        ModuleAction action,
        Collection<ModuleType> moduleTypes
    ) {
        // The body is built before send runs and outside its try, so a null moduleTypes throws to
        // the caller instead of being logged. Each type is sent by name, so the body becomes
        // {"moduleTypes": ["a", "b"]} for types named a and b.
        send(
            () -> adminMarketUrlManager.getSendProjectActionStatisticsUrl(
                environmentManager.getPlatformVersion(),
                projectName,
                projectVersion,
                action
            ),
            EzyMapBuilder.mapBuilder()
                .put(
                    "moduleTypes",
                    moduleTypes.stream()
                        .map(ModuleType::getName)
                        .collect(Collectors.toList())
                )
                .toMap()
        );
    }

    /**
     * The try covers the setting lookup, url.get(), the key lookup and the HTTP call, so a failure
     * in any of them ends in the warning below.
     */
    private void send(Supplier<String> url, Object body) {
        try {
            if (!settingService.isAllowSendStatisticsData()) {
                return;
            }
            // The platform key is looked up for the market URL that is current at send time and
            // goes out in the platformKey header.
            String marketUrl = marketUrlManager.getMarketUrl();
            httpClient.call(
                new PostRequest()
                    .setURL(url.get())
                    .setEntity(
                        RequestEntity.builder()
                            .header("platformKey", platformKeyManager.getPlatformKey(marketUrl))
                            .body(body)
                            .build()
                    )
            );
        } catch (Exception e) {
            // Only e.toString() is logged, with no stack trace.
            logger.warn("send statistics failed: {}", e.toString());
        }
    }
}
