/*
 * Socket-module singleton of the default admin-role service, wired to the socket admin-role and
 * admin-role-name repositories and the entity/model converters. Everything it does is inherited.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultAdminRoleService;
import org.mideto.ezyplatform.socket.converter.SocketEntityToModelConverter;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.repo.SocketAdminRoleNameRepository;
import org.mideto.ezyplatform.socket.repo.SocketAdminRoleRepository;

@EzySingleton
public class SocketAdminRoleService
    extends DefaultAdminRoleService {

    /**
     * Arguments are resolved by their socket-specific types and passed straight through to the
     * parent in declaration order.
     */
    public SocketAdminRoleService(
        SocketAdminRoleRepository adminRoleRepository,
        SocketAdminRoleNameRepository adminRoleNameRepository,
        SocketEntityToModelConverter entityToModelConverter,
        SocketModelToEntityConverter modelToEntityConverter
    ) {
        super(
            adminRoleRepository,
            adminRoleNameRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }
}
