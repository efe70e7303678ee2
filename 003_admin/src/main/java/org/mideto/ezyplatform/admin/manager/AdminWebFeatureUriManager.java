/*
 * Fetches from the web server which URIs and HTTP methods belong to each feature, and keeps the
 * last successful answer in memory. getURIsByFeatureMap calls the web API with the admin access
 * token, converts the method names to HttpMethod values and caches the result.
 * getCachedURIsByFeatureMap returns that cache without a network call, so it stays empty until a
 * fetch has succeeded.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyfox.util.EzyReturner;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.client.request.GetRequest;
import com.tvd12.ezyhttp.client.request.RequestEntity;
import com.tvd12.ezyhttp.core.constant.HttpMethod;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.service.AdminSettingService;

@EzySingleton
@RequiredArgsConstructor
public class AdminWebFeatureUriManager extends EzyLoggable {

    private final HttpClient httpClient;
    private final AdminSettingService settingService;
    /**
     * Last successful feature map. A failed fetch leaves the previous value in place.
     */
    private final AtomicReference<Map<String, Map<String, List<HttpMethod>>>>
        webUrisByFeatureMapRef = new AtomicReference<>();

    public Map<String, Map<String, List<HttpMethod>>> getURIsByFeatureMap(
        String adminAccessToken
    ) {
        try {
            // The response is read as a raw Map from feature name to URI to method names, for
            // example a feature mapping a URI to ["GET", "POST"].
            Map<String, Map<String, List<String>>> response =
                httpClient.call(
                    new GetRequest()
                        .setEntity(
                            RequestEntity.builder()
                                .header(
                                    "adminAccessToken",
                                    adminAccessToken
                                )
                                .build()
                        )
                        .setURL(
                            settingService.resolveWebUri(
                                "/api/v1/web/features"
                            )
                        )
                        .setResponseType(Map.class)
                );

            // Drops the devops feature, then converts each method string with HttpMethod.valueOf.
            // A name that is not an HttpMethod constant throws, sending the whole call into the
            // catch below.
            Map<String, Map<String, List<HttpMethod>>> result = response.entrySet()
                .stream()
                .filter(e -> !"devops".equals(e.getKey()))
                .collect(
                    Collectors.toMap(
                        Map.Entry::getKey,
                        e -> e.getValue().entrySet().stream().collect(
                            Collectors.toMap(
                                Map.Entry::getKey,
                                ue -> ue.getValue()
                                    .stream()
                                    .map(HttpMethod::valueOf)
                                    .collect(Collectors.toList())
                            )
                        )
                    )
                );
            webUrisByFeatureMapRef.set(result);
            return result;
        }
        catch (Exception e) {
            logger.warn("ca not get web uris feature map", e);
            // On any failure the caller gets an empty map and the cached map keeps its previous
            // value.
            return Collections.emptyMap();
        }
    }

    public Map<String, Map<String, List<HttpMethod>>>
        getCachedURIsByFeatureMap() {
        return EzyReturner.returnNotNull(
            webUrisByFeatureMapRef.get(),
            Collections.emptyMap()
        );
    }
}
