/*
 * Applies the shared servlet request configuration to the web application during the
 * after-configuration phase.
 */
package org.mideto.ezyplatform.web.config;

import com.tvd12.ezyfox.bean.annotation.EzyConfigurationAfter;

import org.mideto.ezyplatform.config.ServletRequestsConfig;

@EzyConfigurationAfter
public class WebServletRequestsConfig extends ServletRequestsConfig {
}
