/*
 * Ties the shared keyset pager to UserKeyword, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.UserKeyword;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages UserKeyword rows.
 */
public class PaginationUserKeywordRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, UserKeyword> {

    @Override
    protected Class<UserKeyword> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of every count and page query.
        return UserKeyword.class;
    }
}
