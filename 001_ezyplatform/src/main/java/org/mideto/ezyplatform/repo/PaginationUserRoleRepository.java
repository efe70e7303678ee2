/*
 * Ties the shared keyset pager to UserRole, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.UserRole;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages UserRole rows.
 */
public class PaginationUserRoleRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, UserRole> {

    @Override
    protected Class<UserRole> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of each count and page query.
        return UserRole.class;
    }
}
