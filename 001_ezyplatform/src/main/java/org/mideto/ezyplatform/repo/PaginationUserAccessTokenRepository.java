/*
 * Ties the shared keyset pager to UserAccessToken, taking any PaginationFilter and any
 * PaginationParameter with Long ids.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.UserAccessToken;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages UserAccessToken rows.
 */
public class PaginationUserAccessTokenRepository
    extends CommonPaginationRepository<
    PaginationFilter,
    PaginationParameter,
    Long,
    UserAccessToken> {

    @Override
    protected Class<UserAccessToken> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of each count and page query.
        return UserAccessToken.class;
    }
}
