/*
 * Socket-module singleton of the default user access-token service, sharing the socket setting
 * service instance with other services.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultUserAccessTokenService;

@EzySingleton
public class SocketUserAccessTokenService
    extends DefaultUserAccessTokenService {

    public SocketUserAccessTokenService(SocketSettingService settingService) {
        super(settingService);
    }
}
