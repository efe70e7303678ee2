/*
 * Ties the shared keyset pager to ContentTemplate, taking any PaginationFilter and any
 * PaginationParameter with Long ids.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.ContentTemplate;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages ContentTemplate rows.
 */
public class PaginationContentTemplateRepository
    extends CommonPaginationRepository<
    PaginationFilter,
    PaginationParameter,
    Long,
    ContentTemplate> {

    @Override
    protected Class<ContentTemplate> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of every count and page query.
        return ContentTemplate.class;
    }
}
