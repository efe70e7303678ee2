/*
 * Ties the shared keyset pager to DataI18n, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.DataI18n;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages DataI18n rows.
 */
public class PaginationDataI18nRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, DataI18n> {

    @Override
    protected Class<DataI18n> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of each count and page query.
        return DataI18n.class;
    }
}
