/*
 * Ties the shared keyset pager to Media, accepting only a MediaFilter as its filter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.Media;
import org.mideto.ezyplatform.pagination.MediaFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages Media rows.
 */
public class PaginationMediaRepository
    extends CommonPaginationRepository<MediaFilter, PaginationParameter, Long, Media> {

    @Override
    protected Class<Media> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of every built query.
        return Media.class;
    }
}
