/*
 * Plugs user keywords into the shared paging of CommonPaginationService. The repository and the
 * parameter converter go to the base class. This subclass overrides the conversion of each
 * UserKeyword row into a UserKeywordModel and the default paging parameter.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.UserKeyword;
import org.mideto.ezyplatform.model.UserKeywordModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.PaginationUserKeywordRepository;

/**
 * Pages of user keywords, newest first unless another order is asked for.
 */
public class PaginationUserKeywordService extends CommonPaginationService<
    UserKeywordModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    UserKeyword> {

    /**
     * Does the entity-to-model step for each keyword row; it is set once in the constructor and
     * only read afterwards.
     */
    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationUserKeywordService(
        PaginationUserKeywordRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected UserKeywordModel convertEntity(UserKeyword entity) {
        // The mapping is delegated to the shared converter, so keyword models are built the same
        // way as anywhere else that uses it.
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // A fresh instance on each call, so no parameter object is shared between requests.
        return new IdDescPaginationParameter();
    }
}
