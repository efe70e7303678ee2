/*
 * Ties the shared keyset pager to DataIndex, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.DataIndex;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages DataIndex rows.
 */
public class PaginationDataIndexRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, DataIndex> {

    @Override
    protected Class<DataIndex> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of every count and page query.
        return DataIndex.class;
    }
}
