package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultUserAccessTokenService;

/**
 * Web binding of the default user access token service, backed by the web setting service.
 */
@EzySingleton
public class WebUserAccessTokenService extends DefaultUserAccessTokenService {

    public WebUserAccessTokenService(WebSettingService settingService) {
        super(settingService);
    }
}
