/*
 * Ties the shared keyset pager to DataMapping, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.DataMapping;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages DataMapping rows.
 */
public class PaginationDataMappingRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, DataMapping> {

    @Override
    protected Class<DataMapping> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of each count and page query.
        return DataMapping.class;
    }
}
