/*
 * Ties the shared keyset pager to Link, with the generic filter and parameter types.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.Link;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages Link rows.
 */
public class PaginationLinkRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, Link> {

    @Override
    protected Class<Link> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of each built query.
        return Link.class;
    }
}
