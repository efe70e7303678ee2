/*
 * Ties the shared keyset pager to DataMeta, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.DataMeta;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages DataMeta rows.
 */
public class PaginationDataMetaRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, DataMeta> {

    @Override
    protected Class<DataMeta> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of every count and page query.
        return DataMeta.class;
    }
}
