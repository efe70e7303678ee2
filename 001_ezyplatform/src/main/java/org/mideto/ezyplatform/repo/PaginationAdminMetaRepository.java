/*
 * Ties the shared keyset pager to AdminMeta, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.AdminMeta;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages AdminMeta rows.
 */
public class PaginationAdminMetaRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, AdminMeta> {

    @Override
    protected Class<AdminMeta> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of every count and page query.
        return AdminMeta.class;
    }
}
