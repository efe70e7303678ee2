/*
 * Registers the only sort order of run-script history pages with the shared
 * PaginationParameterConverter, together with a function that builds its parameter from a
 * RunScriptHistory.
 */
package org.mideto.ezyplatform.admin.pagination;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.admin.entity.RunScriptHistory;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;

/**
 * The sort order of RunScriptHistory pages: MODULE_NAME_DESC_MODULE_TYPE_DESC_SCRIPT_NAME_DESC.
 */
@EzySingleton
public class AdminRunScriptHistoryPaginationParameterConverter
    extends PaginationParameterConverter {

    public AdminRunScriptHistoryPaginationParameterConverter(ObjectMapper objectMapper) {
        super(objectMapper);
        // The parameter takes module name, module type and script name in the order the sort name
        // lists them, which differs from the field order of RunScriptHistoryId.
        registerPaginationParameter(
            "MODULE_NAME_DESC_MODULE_TYPE_DESC_SCRIPT_NAME_DESC",
            ModuleNameDescModuleTypeDescScriptNameDescRunScriptHistoryPaginationParameter.class,
            (RunScriptHistory it) ->
                new ModuleNameDescModuleTypeDescScriptNameDescRunScriptHistoryPaginationParameter(
                    it.getModuleName(),
                    it.getModuleType(),
                    it.getScriptName()
                )
        );
    }
}
