/*
 * Makes the default admin-meta service available as a socket-module singleton, fed with the socket
 * admin-meta repository, its transactional counterpart and the socket converters. No behaviour is
 * added or overridden here.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultAdminMetaService;
import org.mideto.ezyplatform.socket.converter.SocketEntityToModelConverter;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.repo.SocketAdminMetaRepository;
import org.mideto.ezyplatform.socket.repo.SocketAdminMetaTransactionalRepository;

@EzySingleton
public class SocketAdminMetaService extends DefaultAdminMetaService {

    /**
     * The container injects each argument by its concrete socket type; they reach the parent
     * unchanged, in the same order.
     */
    public SocketAdminMetaService(
        SocketAdminMetaRepository adminMetaRepository,
        SocketAdminMetaTransactionalRepository adminMetaTransactionalRepository,
        SocketEntityToModelConverter entityToModelConverter,
        SocketModelToEntityConverter modelToEntityConverter
    ) {
        super(
            adminMetaRepository,
            adminMetaTransactionalRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }
}
