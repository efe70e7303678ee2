/*
 * Ties the shared keyset pager to User, with the generic filter and parameter types.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.User;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages User rows.
 */
public class PaginationUserRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, User> {

    @Override
    protected Class<User> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of every built query.
        return User.class;
    }
}
