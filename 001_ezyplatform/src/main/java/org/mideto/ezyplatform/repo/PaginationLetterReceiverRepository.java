/*
 * Ties the shared keyset pager to LetterReceiver, accepting only a LetterReceiverFilter, so other
 * filter types fail at compile time.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.LetterReceiver;
import org.mideto.ezyplatform.pagination.LetterReceiverFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages LetterReceiver rows.
 */
public class PaginationLetterReceiverRepository
    extends CommonPaginationRepository<
    LetterReceiverFilter,
    PaginationParameter,
    Long,
    LetterReceiver> {

    @Override
    protected Class<LetterReceiver> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of each query.
        return LetterReceiver.class;
    }
}
