/*
 * Admin-side paging of run-script history built on the generic common pagination base, which
 * receives only the repository and the parameter converter. This subclass supplies the two hooks
 * the base needs: turning each RunScriptHistory entity into a RunScriptHistoryModel, and giving
 * the default pagination parameter.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.entity.RunScriptHistory;
import org.mideto.ezyplatform.admin.model.RunScriptHistoryModel;
import org.mideto.ezyplatform.admin.pagination.AdminRunScriptHistoryPaginationParameterConverter;
import org.mideto.ezyplatform.admin.pagination.ModuleNameDescModuleTypeDescScriptNameDescRunScriptHistoryPaginationParameter;
import org.mideto.ezyplatform.admin.pagination.RunScriptHistoryFilter;
import org.mideto.ezyplatform.admin.pagination.RunScriptHistoryPaginationParameter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationRunScriptHistoryRepository;
import org.mideto.ezyplatform.service.CommonPaginationService;

/**
 * Pages run-script history records for the admin side. The records are keyed by their Long id.
 */
@Service
public class AdminPaginationRunScriptHistoryService extends CommonPaginationService<
    RunScriptHistoryModel,
    RunScriptHistoryFilter,
    RunScriptHistoryPaginationParameter,
    Long,
    RunScriptHistory
> {

    /**
     * Kept here rather than passed to super, because this base constructor takes no entity
     * converter; convertEntity depends on it.
     */
    private final AdminEntityToModelConverter entityToModelConverter;

    public AdminPaginationRunScriptHistoryService(
        AdminPaginationRunScriptHistoryRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminRunScriptHistoryPaginationParameterConverter paginationParameterConverter
    ) {
        // Only the repository and the parameter converter go to the base class.
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected RunScriptHistoryModel convertEntity(RunScriptHistory entity) {
        // Model building is delegated entirely to the shared admin converter.
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected RunScriptHistoryPaginationParameter defaultPaginationParameter() {
        // Each call returns a fresh
        // ModuleNameDescModuleTypeDescScriptNameDescRunScriptHistoryPaginationParameter, so no
        // default instance is shared between calls.
        return new ModuleNameDescModuleTypeDescScriptNameDescRunScriptHistoryPaginationParameter();
    }
}
