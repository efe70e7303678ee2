/*
 * Registers the default admin access token service as a service of the admin module and hands it
 * the admin setting service. It adds no behaviour of its own.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.service.DefaultAdminAccessTokenService;

@Service
public class AdminAdminAccessTokenService
    extends DefaultAdminAccessTokenService {

    public AdminAdminAccessTokenService(
        AdminSettingService settingService
    ) {
        super(settingService);
    }
}
