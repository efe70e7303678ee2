package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.UserMeta;

/**
 * Transactional reads and writes of UserMeta rows.
 */
public class UserMetaTransactionalRepository extends TransactionalRepository<UserMeta> {

    @Override
    protected Class<UserMeta> getEntityType() {
        return UserMeta.class;
    }
}
