/*
 * Ties the shared keyset pager to UserRoleName, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.UserRoleName;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages UserRoleName rows.
 */
public class PaginationUserRoleNameRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, UserRoleName> {

    @Override
    protected Class<UserRoleName> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of every count and page query.
        return UserRoleName.class;
    }
}
