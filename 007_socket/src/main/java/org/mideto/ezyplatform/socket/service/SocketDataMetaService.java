/*
 * Socket-module singleton of the default data-meta service, using the socket data-meta repository,
 * its transactional counterpart and both entity/model converters.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultDataMetaService;
import org.mideto.ezyplatform.socket.converter.SocketEntityToModelConverter;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.repo.SocketDataMetaRepository;
import org.mideto.ezyplatform.socket.repo.SocketDataMetaTransactionalRepository;

@EzySingleton
public class SocketDataMetaService
        extends DefaultDataMetaService {

    /**
     * This singleton is also injected into the socket media service, so both use one instance;
     * arguments pass through unchanged and in order.
     */
    public SocketDataMetaService(
        SocketDataMetaRepository dataMetaRepository,
        SocketDataMetaTransactionalRepository dataMetaTransactionalRepository,
        SocketEntityToModelConverter entityToModelConverter,
        SocketModelToEntityConverter modelToEntityConverter
    ) {
        super(
            dataMetaRepository,
            dataMetaTransactionalRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }
}
