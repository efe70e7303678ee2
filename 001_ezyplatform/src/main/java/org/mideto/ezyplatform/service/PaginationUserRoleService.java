/*
 * Plugs user roles into the shared paging of CommonPaginationService. The constructor passes the
 * repository and the parameter converter to the base class. This subclass then overrides two
 * hooks: mapping each UserRole entity to a UserRoleModel, and giving the default paging parameter.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.UserRole;
import org.mideto.ezyplatform.model.UserRoleModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.PaginationUserRoleRepository;

/**
 * Pages of user roles, newest first unless another order is asked for.
 */
public class PaginationUserRoleService extends CommonPaginationService<
    UserRoleModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    UserRole> {

    /**
     * Converter for each role row of a page; it is assigned once in the constructor and only read
     * after that.
     */
    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationUserRoleService(
        PaginationUserRoleRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected UserRoleModel convertEntity(UserRole entity) {
        // Mapping is left wholly to the shared converter; this method adds no logic of its own.
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // A fresh IdDescPaginationParameter per call, so no parameter instance is shared.
        return new IdDescPaginationParameter();
    }
}
