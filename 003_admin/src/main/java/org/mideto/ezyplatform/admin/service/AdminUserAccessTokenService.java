/*
 * Admin-module access token service that takes all of its behaviour from the shared default
 * service, wired with the admin settings service.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultUserAccessTokenService;

@EzySingleton
public class AdminUserAccessTokenService extends DefaultUserAccessTokenService {

    public AdminUserAccessTokenService(AdminSettingService settingService) {
        super(settingService);
    }
}
