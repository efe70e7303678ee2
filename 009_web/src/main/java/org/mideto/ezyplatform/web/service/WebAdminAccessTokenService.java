package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultAdminAccessTokenService;

/**
 * Web binding of the default admin access token service, backed by the web setting service.
 */
@EzySingleton
public class WebAdminAccessTokenService extends DefaultAdminAccessTokenService {

    public WebAdminAccessTokenService(WebSettingService settingService) {
        super(settingService);
    }
}
