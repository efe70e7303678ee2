/*
 * Sets up paging of settings by giving CommonPaginationService the repository, the parameter
 * converter and a default order. The class is abstract and does not override convertEntity, so a
 * concrete subclass has to supply how a Setting becomes a CommonSettingModel.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.entity.Setting;
import org.mideto.ezyplatform.model.CommonSettingModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.PaginationSettingRepository;

/**
 * Pages of settings, newest first unless another order is asked for; a program gives the model
 * of a setting.
 */
public abstract class PaginationSettingService extends CommonPaginationService<
    CommonSettingModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    Setting> {

    public PaginationSettingService(
        PaginationSettingRepository repository,
        PaginationParameterConverter paginationParameterConverter
    ) {
        // Takes no entity converter, unlike the other pagination services, so the subclass must
        // supply the conversion itself.
        super(repository, paginationParameterConverter);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // Builds a new parameter on each call, so no two requests share one instance.
        return new IdDescPaginationParameter();
    }
}
