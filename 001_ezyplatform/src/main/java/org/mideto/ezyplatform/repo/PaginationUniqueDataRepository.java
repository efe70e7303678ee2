/*
 * Ties the shared keyset pager to UniqueData, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.UniqueData;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages UniqueData rows.
 */
public class PaginationUniqueDataRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, UniqueData> {

    @Override
    protected Class<UniqueData> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of every count and page query.
        return UniqueData.class;
    }
}
