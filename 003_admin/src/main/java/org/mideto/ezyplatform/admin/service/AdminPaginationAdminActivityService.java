/*
 * Plugs admin activity histories into CommonPaginationService. The base class receives the
 * pagination repository and the parameter converter. This class supplies how each
 * AdminActivityHistory entity becomes a model and which ordering to use when the caller gives
 * none.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.model.AdminActivityHistoryModel;
import org.mideto.ezyplatform.admin.pagination.AdminActivityFilter;
import org.mideto.ezyplatform.admin.pagination.AdminActivityPaginationParameter;
import org.mideto.ezyplatform.admin.pagination.AdminActivityPaginationParameterConverter;
import org.mideto.ezyplatform.admin.pagination.IdDescAdminActivityPaginationParameter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationAdminActivityRepository;
import org.mideto.ezyplatform.entity.AdminActivityHistory;
import org.mideto.ezyplatform.service.CommonPaginationService;

/**
 * Pages of admin activity histories, newest first unless another order is asked for.
 */
@Service
public class AdminPaginationAdminActivityService extends CommonPaginationService<
    AdminActivityHistoryModel,
    AdminActivityFilter,
    AdminActivityPaginationParameter,
    Long,
    AdminActivityHistory
> {

    /**
     * Converter for each entity of a page, used by convertEntity.
     */
    private final AdminEntityToModelConverter entityToModelConverter;

    public AdminPaginationAdminActivityService(
        AdminPaginationAdminActivityRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminActivityPaginationParameterConverter paginationParameterConverter
    ) {
        // The base class keeps the repository that runs the paged queries and the converter for
        // pagination parameters.
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    /**
     * Called for each entity of a page; the result is the model callers receive.
     */
    @Override
    protected AdminActivityHistoryModel convertEntity(AdminActivityHistory entity) {
        return entityToModelConverter.toModel(entity);
    }

    /**
     * A fresh IdDesc parameter on each call gives the default ordering by descending id.
     */
    @Override
    protected AdminActivityPaginationParameter defaultPaginationParameter() {
        return new IdDescAdminActivityPaginationParameter();
    }
}
