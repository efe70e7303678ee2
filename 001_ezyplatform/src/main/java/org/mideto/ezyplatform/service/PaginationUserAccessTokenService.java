/*
 * Plugs user access tokens into the shared paging of CommonPaginationService. The constructor
 * hands the repository and the parameter converter to the base class. This subclass overrides two
 * hooks: one turns each stored UserAccessToken into a UserAccessTokenModel, and the other gives
 * the paging parameter used when none is chosen.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.UserAccessToken;
import org.mideto.ezyplatform.model.UserAccessTokenModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.PaginationUserAccessTokenRepository;

/**
 * Pages of user access tokens, newest first unless another order is asked for.
 */
public class PaginationUserAccessTokenService extends CommonPaginationService<
    UserAccessTokenModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    UserAccessToken> {

    /**
     * Shared converter that does the entity-to-model step for every row of a page; it is set once
     * in the constructor.
     */
    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationUserAccessTokenService(
        PaginationUserAccessTokenRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected UserAccessTokenModel convertEntity(UserAccessToken entity) {
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // A new IdDescPaginationParameter on each call, so calls never share one instance.
        return new IdDescPaginationParameter();
    }
}
