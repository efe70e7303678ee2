package org.mideto.ezyplatform.config;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.client.HttpClient;

/**
 * Gives the program's HTTP client bean, used to reach the market. A subclass marked
 * EzyConfigurationBefore makes it before the beans that need it.
 */
public class HttpClientConfig {

    @EzySingleton
    public HttpClient httpClient() {
        return HttpClient.builder().build();
    }
}
