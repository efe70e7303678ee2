/*
 * Ties the shared keyset pager to Admin, with the generic filter and parameter types.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.Admin;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages Admin rows.
 */
public class PaginationAdminRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, Admin> {

    @Override
    protected Class<Admin> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of each built query.
        return Admin.class;
    }
}
