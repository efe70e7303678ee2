/*
 * Socket-module singleton of the default admin service, given the clock proxy, the socket admin
 * access-token service, the admin and access-token repositories and two converters; all logic is
 * inherited.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultAdminService;
import org.mideto.ezyplatform.socket.converter.SocketEntityToModelConverter;
import org.mideto.ezyplatform.socket.converter.SocketResultToModelConverter;
import org.mideto.ezyplatform.socket.repo.SocketAdminAccessTokenRepository;
import org.mideto.ezyplatform.socket.repo.SocketAdminRepository;
import org.mideto.ezyplatform.time.ClockProxy;

@EzySingleton
public class SocketAdminService extends DefaultAdminService {

    /**
     * Only the entity-to-model and result-to-model converters are needed here; the arguments pass
     * unchanged to the parent.
     */
    public SocketAdminService(
        ClockProxy clock,
        SocketAdminAccessTokenService accessTokenService,
        SocketAdminRepository adminRepository,
        SocketAdminAccessTokenRepository accessTokenRepository,
        SocketEntityToModelConverter entityToModelConverter,
        SocketResultToModelConverter resultToModelConverter
    ) {
        super(
            clock,
            accessTokenService,
            adminRepository,
            accessTokenRepository,
            entityToModelConverter,
            resultToModelConverter
        );
    }
}
