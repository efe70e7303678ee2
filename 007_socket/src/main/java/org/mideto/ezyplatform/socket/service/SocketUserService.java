/*
 * Socket-module singleton of the default user service, given the clock proxy, the socket user
 * access-token service, the user and user access-token repositories and all three socket
 * converters. All user logic is inherited.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultUserService;
import org.mideto.ezyplatform.socket.converter.SocketEntityToModelConverter;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.converter.SocketResultToModelConverter;
import org.mideto.ezyplatform.socket.repo.SocketUserAccessTokenRepository;
import org.mideto.ezyplatform.socket.repo.SocketUserRepository;
import org.mideto.ezyplatform.time.ClockProxy;

@EzySingleton
public class SocketUserService extends DefaultUserService {

    /**
     * The access-token service argument is the singleton built on the shared setting service; the
     * seven arguments reach the parent unchanged and in the same order.
     */
    public SocketUserService(
        ClockProxy clock,
        SocketUserAccessTokenService userAccessTokenService,
        SocketUserRepository userRepository,
        SocketUserAccessTokenRepository userAccessTokenRepository,
        SocketEntityToModelConverter entityToModelConverter,
        SocketModelToEntityConverter modelToEntityConverter,
        SocketResultToModelConverter resultToModelConverter
    ) {
        super(
            clock,
            userAccessTokenService,
            userRepository,
            userAccessTokenRepository,
            entityToModelConverter,
            modelToEntityConverter,
            resultToModelConverter
        );
    }
}
