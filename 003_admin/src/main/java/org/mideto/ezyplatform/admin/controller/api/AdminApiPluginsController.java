/*
 * Lists modules for a target, grouped under each module type's name and keeping only modules whose
 * active flag equals the request's (true by default). Each kept module is wrapped together with
 * the newer project version reported by the module manager. Every module type for the target gets
 * an entry, which is an empty list when no module matches.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.manager.AdminModuleManager;
import org.mideto.ezyplatform.admin.response.ModuleResponse;
import org.mideto.ezyplatform.admin.validator.AdminCommonValidator;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.entity.TargetType;

@Api
@Authenticated
@EzyFeature("plugin_management")
@Controller("/api/v1")
@AllArgsConstructor
public class AdminApiPluginsController {

    private final AdminModuleManager moduleManager;
    private final AdminCommonValidator commonValidator;

    @DoGet("/modules")
    public Map<String, List<ModuleResponse>> modulesGet(
        @RequestParam("target")
            String target,
        @RequestParam(value = "active", defaultValue = "true")
        boolean active
    ) {
        // The raw target string is validated before TargetType.of converts it.
        commonValidator.validateTarget(target);
        Map<String, List<ModuleResponse>> answer = new HashMap<>();
        ModuleType[] moduleTypes =
            moduleManager.getModuleTypesByTarget(TargetType.of(target));
        // Entries are keyed by type name in a HashMap, so two types with the same name would keep
        // only the list of the last one.
        for (ModuleType moduleType : moduleTypes) {
            answer.put(
                moduleType.getName(),
                moduleManager.getModules(moduleType).stream()
                    .filter(it -> it.isActive() == active)
                    .map(it -> new ModuleResponse(
                        it,
                        moduleManager.getProjectNewVersion(it.getName())
                    ))
                    .collect(Collectors.toList())
            );
        }
        return answer;
    }
}
