/*
 * Socket-module singleton of the default user-meta service, fed with the socket user-meta
 * repository, its transactional counterpart and both entity/model converters; it adds no
 * behaviour.
 */
package org.mideto.ezyplatform.socket.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultUserMetaService;
import org.mideto.ezyplatform.socket.converter.SocketEntityToModelConverter;
import org.mideto.ezyplatform.socket.converter.SocketModelToEntityConverter;
import org.mideto.ezyplatform.socket.repo.SocketUserMetaRepository;
import org.mideto.ezyplatform.socket.repo.SocketUserMetaTransactionalRepository;

@EzySingleton
public class SocketUserMetaService extends DefaultUserMetaService {

    /**
     * The transactional repository is the concrete UserMeta-bound class from the repo package; all
     * four arguments pass to the parent in order.
     */
    public SocketUserMetaService(
        SocketUserMetaRepository userMetaRepository,
        SocketUserMetaTransactionalRepository userMetaTransactionalRepository,
        SocketEntityToModelConverter entityToModelConverter,
        SocketModelToEntityConverter modelToEntityConverter
    ) {
        super(
            userMetaRepository,
            userMetaTransactionalRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }
}
