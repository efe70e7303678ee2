/*
 * Ties the shared keyset pager to AdminRoleName, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.AdminRoleName;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages AdminRoleName rows.
 */
public class PaginationAdminRoleNameRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, AdminRoleName> {

    @Override
    protected Class<AdminRoleName> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of every count and page query.
        return AdminRoleName.class;
    }
}
