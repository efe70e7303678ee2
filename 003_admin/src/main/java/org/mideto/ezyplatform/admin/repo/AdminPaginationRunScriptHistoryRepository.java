/*
 * Binds the shared pagination base to script run history records, filtered by
 * RunScriptHistoryFilter and paged by RunScriptHistoryPaginationParameter over Long ids.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.admin.entity.RunScriptHistory;
import org.mideto.ezyplatform.admin.pagination.RunScriptHistoryFilter;
import org.mideto.ezyplatform.admin.pagination.RunScriptHistoryPaginationParameter;
import org.mideto.ezyplatform.repo.CommonPaginationRepository;

@EzyRepository
public class AdminPaginationRunScriptHistoryRepository
    extends CommonPaginationRepository<
    RunScriptHistoryFilter,
    RunScriptHistoryPaginationParameter,
    Long,
    RunScriptHistory> {

    /**
     * Returns the entity class the base needs at runtime, because the generic parameter is erased
     * after compilation.
     */
    @Override
    protected Class<RunScriptHistory> getEntityType() {
        return RunScriptHistory.class;
    }
}
