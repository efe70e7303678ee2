/*
 * Registers the shared HTTP client configuration in the admin before-phase.
 */
package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.annotation.EzyConfigurationBefore;

import org.mideto.ezyplatform.config.HttpClientConfig;

@EzyConfigurationBefore
public class AdminHttpClientConfig extends HttpClientConfig {
}
