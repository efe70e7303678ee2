/*
 * Serves pages of DataMeta rows by giving CommonPaginationService a repository, a parameter
 * converter, a conversion and a default order. The model type and the entity type are both
 * DataMeta, so no separate model object is built for a row. The converter handed in is kept in a
 * field, but the conversion shown here never calls it.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.DataMeta;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.PaginationDataMetaRepository;

/**
 * Pages of data meta rows, as they are stored, newest first unless another order is asked for.
 */
public class PaginationDataMetaService extends CommonPaginationService<
    DataMeta,
    PaginationFilter,
    PaginationParameter,
    Long,
    DataMeta> {

    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationDataMetaService(
        PaginationDataMetaRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected DataMeta convertEntity(DataMeta entity) {
        // Returns the very instance it receives, so a page holds the objects the repository loaded
        // rather than copies of them.
        return entity;
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // Builds a new parameter on each call, so no two requests share one instance.
        return new IdDescPaginationParameter();
    }
}
