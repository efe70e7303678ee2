/*
 * Admin-side paging of settings. Unlike most sibling services, its base class here takes only the
 * repository and the parameter converter. This subclass therefore keeps the entity converter
 * itself and overrides convertEntity to turn each Setting into a CommonSettingModel.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminSettingPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationSettingRepository;
import org.mideto.ezyplatform.entity.Setting;
import org.mideto.ezyplatform.model.CommonSettingModel;
import org.mideto.ezyplatform.service.PaginationSettingService;

@Service
public class AdminPaginationSettingService extends PaginationSettingService {

    /**
     * Not handed to super; only convertEntity below uses it.
     */
    private final AdminEntityToModelConverter entityToModelConverter;

    public AdminPaginationSettingService(
        AdminPaginationSettingRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminSettingPaginationParameterConverter paginationParameterConverter
    ) {
        // The parent constructor receives just the repository and the parameter converter.
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected CommonSettingModel convertEntity(Setting entity) {
        // Each Setting entity becomes a CommonSettingModel through the shared admin converter.
        return entityToModelConverter.toModel(entity);
    }
}
