/*
 * Ties the shared keyset pager to DataRecordCount, taking any PaginationFilter and any
 * PaginationParameter with Long ids.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.DataRecordCount;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages DataRecordCount rows.
 */
public class PaginationDataRecordCountRepository
    extends CommonPaginationRepository<
    PaginationFilter,
    PaginationParameter,
    Long,
    DataRecordCount> {

    @Override
    protected Class<DataRecordCount> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of each count and page query.
        return DataRecordCount.class;
    }
}
