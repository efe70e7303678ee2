/*
 * Ties the shared keyset pager to Letter, with the generic filter and parameter types.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.Letter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages Letter rows.
 */
public class PaginationLetterRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, Letter> {

    @Override
    protected Class<Letter> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of every built query.
        return Letter.class;
    }
}
