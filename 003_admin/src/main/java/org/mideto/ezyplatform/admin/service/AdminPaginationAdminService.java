/*
 * Supplies pages of admins through the shared pagination base, which receives the repository and
 * the parameter converter and does the querying. This class says only how each Admin entity
 * becomes an AdminModel and what order to use when none is given; filtering stays at the plain
 * PaginationFilter.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminAdminPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationAdminRepository;
import org.mideto.ezyplatform.entity.Admin;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.service.CommonPaginationService;

/**
 * Pages of admins, newest first unless another order is asked for.
 */
@Service
public class AdminPaginationAdminService extends CommonPaginationService<
    AdminModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    Admin> {

    private final AdminEntityToModelConverter entityToModelConverter;

    public AdminPaginationAdminService(
        AdminPaginationAdminRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminAdminPaginationParameterConverter paginationParameterConverter
    ) {
        // The base owns the query side; the entity converter is kept here for convertEntity alone.
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected AdminModel convertEntity(Admin entity) {
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // With no order from the caller, rows come by id descending, the newest-first default.
        return new IdDescPaginationParameter();
    }
}
