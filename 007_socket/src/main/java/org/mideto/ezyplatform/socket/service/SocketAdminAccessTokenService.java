/*
 * Socket-module singleton of the default admin access-token service, built on the shared socket
 * setting service.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultAdminAccessTokenService;

@EzySingleton
public class SocketAdminAccessTokenService
    extends DefaultAdminAccessTokenService {

    public SocketAdminAccessTokenService(SocketSettingService settingService) {
        super(settingService);
    }
}
