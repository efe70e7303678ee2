/*
 * Plugs user role names into the shared paging of CommonPaginationService. The repository and the
 * parameter converter are passed up to the base class. This subclass overrides the conversion of
 * each UserRoleName entity into a UserRoleNameModel and the paging parameter used by default.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.UserRoleName;
import org.mideto.ezyplatform.model.UserRoleNameModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.PaginationUserRoleNameRepository;

/**
 * Pages of user role names, newest first unless another order is asked for.
 */
public class PaginationUserRoleNameService extends CommonPaginationService<
    UserRoleNameModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    UserRoleName> {

    /**
     * The shared entity-to-model converter for role name rows; it is final and set only by the
     * constructor.
     */
    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationUserRoleNameService(
        PaginationUserRoleNameRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected UserRoleNameModel convertEntity(UserRoleName entity) {
        // Each entity of a page is mapped by the shared converter, so this service adds no fields
        // of its own.
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // A new instance on every call, so no default parameter object is reused across calls.
        return new IdDescPaginationParameter();
    }
}
