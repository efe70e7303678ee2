/*
 * Serves pages of links by giving CommonPaginationService the repository and parameter converter,
 * a one-to-one conversion from Link to LinkModel, and a default order. The filter is the plain
 * PaginationFilter, so no link-specific filter type is required.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.Link;
import org.mideto.ezyplatform.model.LinkModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.PaginationLinkRepository;

/**
 * Pages of links, newest first unless another order is asked for.
 */
public class PaginationLinkService extends CommonPaginationService<
    LinkModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    Link> {

    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationLinkService(
        PaginationLinkRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected LinkModel convertEntity(Link entity) {
        // Delegates the whole mapping to the shared converter, so each link is converted on its
        // own, with no extra lookup.
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // Builds a new parameter on each call, so requests never share one instance.
        return new IdDescPaginationParameter();
    }
}
