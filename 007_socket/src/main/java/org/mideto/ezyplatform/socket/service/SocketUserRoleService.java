/*
 * Socket-module singleton of the default user-role service, wired to the socket user-role and
 * user-role-name repositories and the entity/model converters; nothing is overridden.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultUserRoleService;
import org.mideto.ezyplatform.socket.converter.SocketEntityToModelConverter;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.repo.SocketUserRoleNameRepository;
import org.mideto.ezyplatform.socket.repo.SocketUserRoleRepository;

@EzySingleton
public class SocketUserRoleService
    extends DefaultUserRoleService {

    /**
     * Each argument is resolved by its socket-specific type and handed to the parent unchanged, in
     * declaration order.
     */
    public SocketUserRoleService(
        SocketUserRoleRepository userRoleRepository,
        SocketUserRoleNameRepository userRoleNameRepository,
        SocketEntityToModelConverter entityToModelConverter,
        SocketModelToEntityConverter modelToEntityConverter
    ) {
        super(
            userRoleRepository,
            userRoleNameRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }
}
