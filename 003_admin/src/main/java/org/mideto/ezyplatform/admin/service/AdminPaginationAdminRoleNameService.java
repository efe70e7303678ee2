/*
 * Supplies pages of admin role names by giving a repository and a parameter converter to the
 * shared pagination base, which runs the queries. This class adds only how each AdminRoleName
 * entity becomes a model and which order applies when the caller names none; the filter is the
 * plain PaginationFilter.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminAdminRoleNamePaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationAdminRoleNameRepository;
import org.mideto.ezyplatform.entity.AdminRoleName;
import org.mideto.ezyplatform.model.AdminRoleNameModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.service.CommonPaginationService;

/**
 * Pages of admin role names, newest first unless another order is asked for.
 */
@Service
public class AdminPaginationAdminRoleNameService extends CommonPaginationService<
    AdminRoleNameModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    AdminRoleName> {

    private final AdminEntityToModelConverter entityToModelConverter;

    public AdminPaginationAdminRoleNameService(
        AdminPaginationAdminRoleNameRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminAdminRoleNamePaginationParameterConverter paginationParameterConverter
    ) {
        // The repository and parameter converter go to the base; the entity converter stays here
        // because only convertEntity uses it.
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected AdminRoleNameModel convertEntity(AdminRoleName entity) {
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // Descending id order is what gives the newest-first default; a new parameter object is
        // built on each call.
        return new IdDescPaginationParameter();
    }
}
