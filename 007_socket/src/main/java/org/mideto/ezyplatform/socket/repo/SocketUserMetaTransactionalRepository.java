/*
 * Transactional UserMeta repository for the socket module, registered as a repository bean.
 */
package org.mideto.ezyplatform.socket.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.UserMeta;
import org.mideto.ezyplatform.repo.UserMetaTransactionalRepository;

@EzyRepository
public class SocketUserMetaTransactionalRepository extends UserMetaTransactionalRepository {

    /**
     * Names the entity class the inherited transactional code operates on.
     */
    @Override
    protected Class<UserMeta> getEntityType() {
        return UserMeta.class;
    }
}
