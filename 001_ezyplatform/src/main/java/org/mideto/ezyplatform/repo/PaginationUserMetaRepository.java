/*
 * Ties the shared keyset pager to UserMeta, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.UserMeta;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages UserMeta rows.
 */
public class PaginationUserMetaRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, UserMeta> {

    @Override
    protected Class<UserMeta> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of each count and page query.
        return UserMeta.class;
    }
}
