/*
 * Plugs users into the shared paging of CommonPaginationService. The repository and the parameter
 * converter go to the base class, and the two other collaborators are kept in fields. This
 * subclass overrides the mapping of each User entity to a UserModel and the paging parameter used
 * when none is given.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.User;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.PaginationUserRepository;

/**
 * Pages of users, newest first unless another order is asked for.
 */
public class PaginationUserService extends CommonPaginationService<
    UserModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    User> {

    protected final DefaultDataRecordCountService dataRecordCountService;
    /**
     * The shared converter that builds each UserModel of a page; it is set once in the
     * constructor.
     */
    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationUserService(
        DefaultDataRecordCountService dataRecordCountService,
        PaginationUserRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.dataRecordCountService = dataRecordCountService;
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected UserModel convertEntity(User entity) {
        // Delegates fully to the shared converter, so users are mapped the same way as anywhere
        // else that uses it.
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // A new IdDescPaginationParameter on each call, so calls never share one.
        return new IdDescPaginationParameter();
    }
}
