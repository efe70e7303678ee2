/*
 * Serves pages of media by giving CommonPaginationService the repository and parameter converter,
 * a conversion from Media to MediaModel, and a default order. Unlike the other services here, its
 * filter type is MediaFilter, so callers must pass that filter type when they ask for a page.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.Media;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.MediaFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.PaginationMediaRepository;

/**
 * Pages of media, newest first unless another order is asked for.
 */
public class PaginationMediaService extends CommonPaginationService<
    MediaModel,
    MediaFilter,
    PaginationParameter,
    Long,
    Media> {

    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationMediaService(
        PaginationMediaRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected MediaModel convertEntity(Media entity) {
        // Converts one media row at a time through the shared converter, with no extra query per
        // row.
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // Builds a new parameter on each call, so no two requests share one instance.
        return new IdDescPaginationParameter();
    }
}
