/*
 * Maps the plugin list pages and plugin detail pages for admins with the plugin_management
 * feature. The list routes differ only in the ModuleType handed to
 * AdminViewFactory.newModulesViewBuilder. Each detail route takes its type from its path prefix
 * and the plugin name from the path. No state is kept; every view comes from the shared factory.
 */
package org.mideto.ezyplatform.admin.controller.view;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.view.View;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.view.AdminViewFactory;
import org.mideto.ezyplatform.entity.ModuleType;

@EzyFeature("plugin_management")
@Authenticated
@AllArgsConstructor
@Controller
public class AdminPluginsController {

    private final AdminViewFactory viewFactory;

    @DoGet("/plugins")
    public View pluginsGet() {
        // The combined /plugins list passes null instead of a type, unlike the three typed lists
        // below it.
        return newPluginsViewBuilder(null).build();
    }

    @DoGet("/web-plugins")
    public View webPluginsGet() {
        return newPluginsViewBuilder(ModuleType.WEB_PLUGIN).build();
    }

    @DoGet("/socket-plugins")
    public View socketPluginsGet() {
        return newPluginsViewBuilder(ModuleType.SOCKET_PLUGIN).build();
    }

    @DoGet("/admin-plugins")
    public View adminPluginsGet() {
        return newPluginsViewBuilder(ModuleType.ADMIN_PLUGIN).build();
    }

    /**
     * The detail routes fix the type from the URL, unlike /modules/{moduleName}, which probes
     * every type for the name. A name requested under this prefix is always shown as ADMIN_PLUGIN,
     * whatever type actually holds it.
     */
    @DoGet("/admin-plugins/{pluginName}")
    public View adminPluginsPluginNameGet(
        @PathVariable String pluginName
    ) {
        return viewFactory.newModuleDetailsViewBuilder(
            ModuleType.ADMIN_PLUGIN,
            pluginName
        ).build();
    }

    @DoGet("/socket-plugins/{pluginName}")
    public View socketPluginsPluginNameGet(
        @PathVariable String pluginName
    ) {
        return viewFactory.newModuleDetailsViewBuilder(
            ModuleType.SOCKET_PLUGIN,
            pluginName
        ).build();
    }

    @DoGet("/web-plugins/{pluginName}")
    public View webPluginsPluginNameGet(
        @PathVariable String pluginName
    ) {
        return viewFactory.newModuleDetailsViewBuilder(
            ModuleType.WEB_PLUGIN,
            pluginName
        ).build();
    }

    /**
     * List pages get their builder only through this helper, so a change meant for every list page
     * belongs here.
     */
    private View.Builder newPluginsViewBuilder(ModuleType moduleType) {
        return viewFactory.newModulesViewBuilder(moduleType);
    }
}
