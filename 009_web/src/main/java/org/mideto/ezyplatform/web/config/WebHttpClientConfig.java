/*
 * Registers the shared HTTP client configuration for the web application in the
 * before-configuration phase.
 */
package org.mideto.ezyplatform.web.config;

import com.tvd12.ezyfox.bean.annotation.EzyConfigurationBefore;

import org.mideto.ezyplatform.config.HttpClientConfig;

@EzyConfigurationBefore
public class WebHttpClientConfig extends HttpClientConfig {
}
