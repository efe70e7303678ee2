/*
 * Serves two module pages for admins with the plugin_management feature: the add-module page and a
 * details page reached by module name alone. The add page passes its query parameters and any
 * redirection attributes into a view from AdminViewFactory. The details handler first asks
 * AdminModuleManager which module type holds the name, then builds the details view for that type.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;
import com.tvd12.ezyhttp.server.core.view.View;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.manager.AdminModuleManager;
import org.mideto.ezyplatform.admin.view.AdminViewFactory;
import org.mideto.ezyplatform.entity.ModuleType;

@EzyFeature("plugin_management")
@Authenticated
@AllArgsConstructor
@Controller
public class AdminModulesController {

    private final AdminModuleManager moduleManager;
    private final AdminViewFactory viewFactory;

    @DoGet("/modules/add")
    public View modulesAddGet(
        RequestArguments arguments,
        @RequestParam("type") String moduleType,
        @RequestParam("name") String name,
        @RequestParam("keyword") String keyword
    ) {
        // enableUploadButton is always true here. name and keyword are echoed back so the page can
        // preselect a module and refill its search box. Attributes carried over from an earlier
        // redirect are added last.
        return viewFactory.newModulesAddViewBuilder(ModuleType.of(moduleType))
            .addVariable("enableUploadButton", true)
            .addVariable("selectedModuleName", name)
            .addVariable("searchModulesKeyword", keyword)
            .addVariables(arguments.getRedirectionAttributes())
            .build();
    }

    @DoGet("/modules/{moduleName}")
    public View modulesModuleNameGet(@PathVariable String moduleName) {
        // Types are tried in ModuleType.values() order and the first one that contains the name
        // wins. If none does, ADMIN_PLUGIN is kept, so an unknown name still yields an admin
        // plugin details view.
        ModuleType moduleType = ModuleType.ADMIN_PLUGIN;
        for (ModuleType value : ModuleType.values()) {
            if (moduleManager.containsModule(value, moduleName)) {
                moduleType = value;
                break;
            }
        }
        return viewFactory.newModuleDetailsViewBuilder(
            moduleType,
            moduleName
        ).build();
    }
}
