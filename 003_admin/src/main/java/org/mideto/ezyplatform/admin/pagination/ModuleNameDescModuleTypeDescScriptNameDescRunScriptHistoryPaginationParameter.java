/*
 * Keyset cursor for run-script histories ordered on three columns. The fields hold the last row's
 * values. paginationCondition and parameters both treat a null moduleName as "no cursor", so the
 * first page gets no condition and no parameters. The two methods must keep that check in step, or
 * the condition would name parameters that are never supplied.
 */
package org.mideto.ezyplatform.admin.pagination;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Sorts run-script histories by module name, then module type, then script name, each descending;
 * the three are the values of the last row read (null before the first page).
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ModuleNameDescModuleTypeDescScriptNameDescRunScriptHistoryPaginationParameter
    implements RunScriptHistoryPaginationParameter {

    private String moduleName;
    private String moduleType;
    private String scriptName;

    @Override
    public String paginationCondition(boolean nextPage) {
        if (moduleName == null) {
            return null;
        }
        String operator = nextPage ? "<" : ">";
        return "(e.moduleName " + operator + " :pageModuleName"
            + " OR (e.moduleName = :pageModuleName AND (e.moduleType " + operator
            + " :pageModuleType OR (e.moduleType = :pageModuleType AND e.scriptName "
            + operator + " :pageScriptName))))";
    }

    @Override
    public String orderBy(boolean nextPage) {
        return nextPage
            ? "e.moduleName DESC, e.moduleType DESC, e.scriptName DESC"
            : "e.moduleName ASC, e.moduleType ASC, e.scriptName ASC";
    }

    @Override
    public Map<String, Object> parameters() {
        if (moduleName == null) {
            return Collections.emptyMap();
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("pageModuleName", moduleName);
        parameters.put("pageModuleType", moduleType);
        parameters.put("pageScriptName", scriptName);
        return parameters;
    }
}
