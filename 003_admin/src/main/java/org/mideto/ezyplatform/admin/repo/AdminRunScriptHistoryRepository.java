/*
 * Stores script run history keyed by Long id, with one finder the framework derives from its name.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.admin.entity.RunScriptHistory;

@EzyRepository
public interface AdminRunScriptHistoryRepository
    extends EzyDatabaseRepository<Long, RunScriptHistory> {

    /**
     * Requires all three of module name, module type and script name to match, and returns a
     * single entity, not a list.
     */
    RunScriptHistory findByModuleNameAndModuleTypeAndScriptName(
        String moduleName,
        String moduleType,
        String scriptName
    );
}
