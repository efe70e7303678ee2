/*
 * Builds pre-filled View.Builder objects for admin pages. Each builder gets a template path and
 * the navigation variables currentOpen, currentMenu, currentParentTitle, currentParentURL and
 * currentPageTitle. Static tables map each module type and dashboard type to menu keys, URLs and
 * templates. Module pages also pull module records, pending project versions and the Java version
 * from the injected managers. Callers receive the builder unbuilt, so they can add variables
 * before building. Title variables are keys formed by appending ".title" to a menu or view key.
 */
package org.mideto.ezyplatform.admin.view;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.server.core.view.View;

import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.data.Target;
import org.mideto.ezyplatform.admin.manager.AdminEnvironmentManager;
import org.mideto.ezyplatform.admin.manager.AdminModuleManager;
import org.mideto.ezyplatform.admin.manager.AdminTargetManager;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.exception.ResourceNotFoundException;

import static com.tvd12.ezyfox.util.EzyMapBuilder.mapBuilder;
import static java.util.Collections.unmodifiableMap;
import static java.util.Comparator.comparing;

/**
 * Registered as one shared bean; the Lombok-generated constructor takes the three final manager
 * fields in declaration order.
 */
@EzySingleton
@RequiredArgsConstructor
public class AdminViewFactory {

    private final AdminModuleManager moduleManager;
    private final AdminTargetManager targetManager;
    private final AdminEnvironmentManager environmentManager;

    private static final Map<ModuleType, String> MODULE_PARENT_MENUS;
    private static final Map<ModuleType, String> MODULE_PARENT_URLS;
    private static final Map<ModuleType, String> MODULE_CONTAINER_URLS;
    private static final Map<ModuleType, String> MODULE_MENUS;
    private static final Map<AdminDashboardType, String> DASHBOARD_TEMPLATES;

    static {
        // Menu group opened for a module type. Plugin types fall under "plugins", while themes and
        // socket apps fall under "home". A type missing from any of these tables yields null from
        // get.
        MODULE_PARENT_MENUS = unmodifiableMap(mapBuilder()
            .put(ModuleType.ADMIN_PLUGIN, "plugins")
            .put(ModuleType.WEB_PLUGIN, "plugins")
            .put(ModuleType.THEME, "home")
            .put(ModuleType.SOCKET_PLUGIN, "plugins")
            .put(ModuleType.SOCKET_APP, "home")
            .build()
        );
        // URL of the group page from the previous table, used as the breadcrumb parent on module
        // list pages.
        MODULE_PARENT_URLS = unmodifiableMap(mapBuilder()
            .put(ModuleType.ADMIN_PLUGIN, "/plugins")
            .put(ModuleType.WEB_PLUGIN, "/plugins")
            .put(ModuleType.THEME, "/")
            .put(ModuleType.SOCKET_PLUGIN, "/plugins")
            .put(ModuleType.SOCKET_APP, "/")
            .build()
        );
        // URL of each type's own list page, used as the breadcrumb parent on the details and add
        // pages.
        MODULE_CONTAINER_URLS = unmodifiableMap(mapBuilder()
            .put(ModuleType.ADMIN_PLUGIN, "/admin-plugins")
            .put(ModuleType.WEB_PLUGIN, "/web-plugins")
            .put(ModuleType.THEME, "/themes")
            .put(ModuleType.SOCKET_PLUGIN, "/socket-plugins")
            .put(ModuleType.SOCKET_APP, "/socket-apps")
            .build()
        );
        // Menu entry highlighted for each type; appending ".title" gives its title key, e.g.
        // "plugins.admin" becomes "plugins.admin.title".
        MODULE_MENUS = unmodifiableMap(mapBuilder()
            .put(ModuleType.ADMIN_PLUGIN, "plugins.admin")
            .put(ModuleType.WEB_PLUGIN, "plugins.web")
            .put(ModuleType.THEME, "themes")
            .put(ModuleType.SOCKET_PLUGIN, "plugins.socket")
            .put(ModuleType.SOCKET_APP, "socket.apps")
            .build()
        );
        // Template path rendered for each dashboard type.
        DASHBOARD_TEMPLATES = unmodifiableMap(mapBuilder()
            .put(AdminDashboardType.WEB, "dashboards/web")
            .put(AdminDashboardType.SOCKET, "dashboards/socket")
            .put(AdminDashboardType.ADMIN, "dashboards/admin")
            .build()
        );
    }

    /**
     * Every builder in this class starts here before its variables are chained on.
     */
    public View.Builder newViewBuilder() {
        return View.builder();
    }

    public View.Builder newModuleDetailsViewBuilder(
        ModuleType moduleType,
        String moduleName
    ) {
        // An unknown type and name pair fails fast with a not-found error before any view
        // variables are assembled.
        Module module = moduleManager.getModule(moduleType, moduleName);
        if (module == null) {
            throw new ResourceNotFoundException("module");
        }

        String template = "modules/details";
        // Details pages sit one level below the list. WEB_PLUGIN gives currentOpen "plugins",
        // currentMenu "plugins.web", currentParentTitle "plugins.web.title" and currentParentURL
        // "/web-plugins".
        String rootMenu = MODULE_PARENT_MENUS.get(moduleType);
        String parentMenu = MODULE_MENUS.get(moduleType);
        String parentUrl = MODULE_CONTAINER_URLS.get(moduleType);

        String projectNewVersion =
            moduleManager.getProjectNewVersion(moduleName);
        // A null version means none is pending. The same flag drives both the restart-to-apply
        // button and the info block, so they always appear together.
        boolean hasNewVersion = (projectNewVersion != null);
        return newViewBuilder()
            .template(template)
            .addVariable(
                "enableRestartToApplyButton",
                hasNewVersion
            )
            .addVariable(
                "newApplyItemVersion",
                projectNewVersion
            )
            .addVariable(
                "showRestartToApplyInfo",
                hasNewVersion
            )
            .addVariable("moduleType", moduleType.getName())
            .addVariable("moduleName", moduleName)
            .addVariable("moduleProjectName", module.getProjectName())
            .addVariable(
                "currentJavaVersion",
                environmentManager.getJavaVersion()
            )
            .addVariable("currentOpen", rootMenu)
            .addVariable("currentMenu", parentMenu)
            .addVariable(
                "currentParentTitle",
                parentMenu + ".title"
            )
            .addVariable(
                "currentParentURL",
                parentUrl
            )
            .addVariable(
                "currentPageTitle",
                module.getProjectName()
            );
    }

    public View.Builder newModulesViewBuilder(
        ModuleType moduleType
    ) {
        // A null type lists every module; otherwise only that type is listed.
        List<Module> modules =
            moduleType == null
                ? moduleManager.getAllModules()
                : moduleManager.getModules(moduleType);
        // Sorts the list returned by the manager in place, so that list must be mutable.
        modules.sort(comparing(Module::getName));
        // The version map covers all projects, not just the modules listed here; the template
        // looks entries up per module.
        Map<String, String> projectNewVersions =
            moduleManager.getProjectNewVersions();
        // Only the modules being shown are checked for SQL scripts.
        Set<String> projectsContainsSqlScripts =
            moduleManager.filterProjectsContainsSqlScripts(
                modules
            );
        // These defaults apply when no type is given. With a type, e.g. SOCKET_APP, the values
        // become currentOpen "home", parentUrl "/", currentMenu "socket.apps" and page title
        // "socket.apps.title".
        String parentMenu = "home";
        String parentUrl = "/";
        String currentMenu = "plugins";
        if (moduleType != null) {
            parentMenu = MODULE_PARENT_MENUS.get(moduleType);
            parentUrl = MODULE_PARENT_URLS.get(moduleType);
            currentMenu = MODULE_MENUS.get(moduleType);
        }
        return newViewBuilder()
            .template("modules/list")
            .addVariable("modules", modules)
            .addVariable("projectNewVersions", projectNewVersions)
            .addVariable(
                "projectsContainsSqlScripts",
                projectsContainsSqlScripts
            )
            .addVariable(
                "currentJavaVersion",
                environmentManager.getJavaVersion()
            )
            .addVariable("enableAddNewButton", true)
            .addVariable(
                "moduleType",
                moduleType != null ? moduleType.getName() : ""
            )
            .addVariable("currentOpen", parentMenu)
            .addVariable("currentMenu", currentMenu)
            .addVariable(
                "currentParentTitle",
                parentMenu + ".title"
            )
            .addVariable(
                "currentParentURL",
                parentUrl
            )
            .addVariable(
                "currentPageTitle",
                currentMenu + ".title"
            );
    }

    public View.Builder newDashboardViewBuilder(
        AdminDashboardType dashboardType
    ) {
        // The dashboard's name serves both to resolve the matching target through TargetType.of
        // and to build the menu keys "dashboard.<name>" and "dashboard.<name>.title".
        String template = DASHBOARD_TEMPLATES.get(dashboardType);
        String dashboardName = dashboardType.getName();
        Target target = targetManager.getTarget(
            TargetType.of(dashboardName)
        );
        return newViewBuilder()
            .template(template)
            .addVariable("target", target)
            .addVariable("currentOpen", "dashboard")
            .addVariable(
                "currentMenu",
                "dashboard." + dashboardName
            )
            .addVariable(
                "currentParentTitle",
                "home.title"
            )
            .addVariable(
                "currentParentURL",
                "/"
            )
            .addVariable(
                "currentPageTitle",
                "dashboard." + dashboardName + ".title"
            );
    }

    public View.Builder newAdminsViewBuilder(
        AdminViewName viewName
    ) {
        // The template is "admins/" plus the view name. LIST sits under the admin dashboard, and
        // other views link back to the /admins list. ROLE_DETAILS keeps its own template but
        // highlights the "admins.roles" entry, takes title "admins.role_details.title" and links
        // back to /admins/roles.
        String vname = viewName.getName();
        String viewTitle = vname;
        String currentView = vname;
        String parentTitle = "admins.list.title";
        String parentUrl = "/admins";
        if (viewName == AdminViewName.LIST) {
            parentTitle = "dashboard.admin.title";
            parentUrl = "/dashboard/admin";
        } else if (viewName == AdminViewName.ROLE_DETAILS) {
            viewTitle = "role_details";
            currentView = "roles";
            parentTitle = "admins.roles.title";
            parentUrl = "/admins/roles";
        }
        return newViewBuilder()
            .template("admins/" + vname)
            .addVariable("currentOpen", "admins")
            .addVariable(
                "currentMenu",
                "admins." + currentView
            )
            .addVariable(
                "currentParentTitle",
                parentTitle
            )
            .addVariable(
                "currentParentURL",
                parentUrl
            )
            .addVariable(
                "currentPageTitle",
                "admins." + viewTitle + ".title"
            );
    }

    public View.Builder newUsersViewBuilder(
        AdminViewName viewName
    ) {
        // Same scheme as the admin pages, except the users LIST links back to the home dashboard
        // at "/". For example, ROLE_DETAILS gives currentMenu "users.roles", page title
        // "users.role_details.title" and parent URL "/users/roles".
        String vname = viewName.getName();
        String viewTitle = vname;
        String currentView = vname;
        String parentTitle = "users.list.title";
        String parentUrl = "/users";
        if (viewName == AdminViewName.LIST) {
            parentTitle = "dashboard.title";
            parentUrl = "/";
        } else if (viewName == AdminViewName.ROLE_DETAILS) {
            viewTitle = "role_details";
            currentView = "roles";
            parentTitle = "users.roles.title";
            parentUrl = "/users/roles";
        }
        return newViewBuilder()
            .template("users/" + vname)
            .addVariable("currentOpen", "users")
            .addVariable("currentMenu", "users." + currentView)
            .addVariable(
                "currentParentTitle",
                parentTitle
            )
            .addVariable(
                "currentParentURL",
                parentUrl
            )
            .addVariable(
                "currentPageTitle",
                "users." + viewTitle + ".title"
            );
    }

    public View.Builder newSettingsViewBuilder(
        AdminViewName viewName
    ) {
        // Only LIST sits under home; every other settings view links back to /settings. The view
        // name is used unchanged for the template, the menu key and the title key.
        String vname = viewName.getName();
        String parentTitle = "settings.title";
        String parentUrl = "/settings";
        if (viewName == AdminViewName.LIST) {
            parentTitle = "home.title";
            parentUrl = "/";
        }
        return newViewBuilder()
            .template("settings/" + vname)
            .addVariable("currentOpen", "settings")
            .addVariable(
                "currentMenu",
                "settings." + vname
            )
            .addVariable(
                "currentParentTitle",
                parentTitle
            )
            .addVariable(
                "currentParentURL",
                parentUrl
            )
            .addVariable(
                "currentPageTitle",
                "settings." + vname + ".title"
            );
    }

    public View.Builder newModulesAddViewBuilder(
        ModuleType moduleType
    ) {
        // These defaults apply when no type is given. A type switches the highlighted entry and
        // parent link to that type's own list page.
        String parentMenu = "plugins";
        String parentUrl = "/plugins";
        String currentOpen = "plugins";
        if (moduleType != null) {
            parentMenu = MODULE_MENUS.get(moduleType);
            parentUrl = MODULE_CONTAINER_URLS.get(moduleType);
            // Themes and socket apps have no plugins group, so their own menu key is also the open
            // group. For example, THEME gives currentOpen "themes", currentMenu "themes" and
            // parent URL "/themes".
            if (moduleType == ModuleType.SOCKET_APP
                || moduleType == ModuleType.THEME) {
                currentOpen = parentMenu;
            }
        }
        return newViewBuilder()
            .template("modules/add")
            .addVariable("moduleType", moduleType != null ? moduleType.getName() : "")
            .addVariable(
                "currentJavaVersion",
                environmentManager.getJavaVersion()
            )
            .addVariable("currentOpen", currentOpen)
            .addVariable("currentMenu", parentMenu)
            .addVariable("currentParentTitle", parentMenu + ".title")
            .addVariable("currentParentURL", parentUrl)
            .addVariable("currentPageTitle", "modules.add.title");
    }

    /**
     * Error pages get only a template and a page title key, with none of the navigation variables
     * set by the other builders.
     */
    public View.Builder newErrorViewBuilder(
        String template,
        String pageTitleKey
    ) {
        return newViewBuilder()
            .template(template)
            .addVariable(
                "currentPageTitle",
                pageTitleKey
            );
    }
}
