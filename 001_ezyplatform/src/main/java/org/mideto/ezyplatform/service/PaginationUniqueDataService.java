/*
 * Serves pages of unique data by giving CommonPaginationService the repository and parameter
 * converter, a conversion from UniqueData to UniqueDataModel, and a default order. Each row is
 * mapped on its own through the shared converter, and the plain PaginationFilter applies.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.UniqueData;
import org.mideto.ezyplatform.model.UniqueDataModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.PaginationUniqueDataRepository;

/**
 * Pages of unique data, newest first unless another order is asked for.
 */
public class PaginationUniqueDataService extends CommonPaginationService<
    UniqueDataModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    UniqueData> {

    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationUniqueDataService(
        PaginationUniqueDataRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected UniqueDataModel convertEntity(UniqueData entity) {
        // Converts a single row through the shared converter, with no extra lookup per row, so a
        // page costs only the repository's own queries.
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // Builds a new parameter on each call, so no two requests share one instance.
        return new IdDescPaginationParameter();
    }
}
