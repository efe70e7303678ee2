package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.DataMeta;

/**
 * Transactional reads and writes of DataMeta rows.
 */
public class DataMetaTransactionalRepository extends TransactionalRepository<DataMeta> {

    @Override
    protected Class<DataMeta> getEntityType() {
        return DataMeta.class;
    }
}
