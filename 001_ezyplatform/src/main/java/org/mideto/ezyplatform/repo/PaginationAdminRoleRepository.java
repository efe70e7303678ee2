/*
 * Ties the shared keyset pager to AdminRole, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.AdminRole;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages AdminRole rows.
 */
public class PaginationAdminRoleRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, AdminRole> {

    @Override
    protected Class<AdminRole> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of each count and page query.
        return AdminRole.class;
    }
}
