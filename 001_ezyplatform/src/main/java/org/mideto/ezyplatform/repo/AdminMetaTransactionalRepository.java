package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.AdminMeta;

/**
 * Transactional reads and writes of AdminMeta rows.
 */
public class AdminMetaTransactionalRepository extends TransactionalRepository<AdminMeta> {

    @Override
    protected Class<AdminMeta> getEntityType() {
        return AdminMeta.class;
    }
}
