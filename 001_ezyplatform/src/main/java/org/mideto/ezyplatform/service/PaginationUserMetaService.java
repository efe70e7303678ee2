/*
 * Plugs user meta rows into the shared paging of CommonPaginationService. The constructor gives
 * the repository and the parameter converter to the base class. This subclass supplies the two
 * overridden hooks: turning each UserMeta into a UserMetaModel, and the default paging parameter.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.UserMeta;
import org.mideto.ezyplatform.model.UserMetaModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.PaginationUserMetaRepository;

/**
 * Pages of user meta values, newest first unless another order is asked for.
 */
public class PaginationUserMetaService extends CommonPaginationService<
    UserMetaModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    UserMeta> {

    /**
     * The converter used for every meta row of a page; it is assigned once in the constructor and
     * never replaced.
     */
    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationUserMetaService(
        PaginationUserMetaRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected UserMetaModel convertEntity(UserMeta entity) {
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // A new IdDescPaginationParameter is built per call rather than kept in a field, so calls
        // share nothing.
        return new IdDescPaginationParameter();
    }
}
