/*
 * Builds the admin navigation menu from each admin plugin's menus properties file after bean
 * configuration. config chooses which plugins to include. The two-argument addMenu splits the
 * sorted definition into sections and then menus by leading key. The four-argument addMenu turns
 * one menu's properties into a Menu and its items through AdminMenuManager. URLs gain the module's
 * dash-case name as a prefix unless they already start with it, a leading ~ hides an entry, and a
 * ;icon suffix supplies an icon name.
 */
package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.EzyBeanConfig;
import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyfox.bean.annotation.EzyConfigurationAfter;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.properties.file.util.PropertiesUtil;

import java.util.List;
import java.util.SortedMap;

import lombok.AllArgsConstructor;
import lombok.Setter;

import org.mideto.ezyplatform.admin.data.Menu;
import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.manager.AdminEnvironmentManager;
import org.mideto.ezyplatform.admin.manager.AdminMenuManager;
import org.mideto.ezyplatform.admin.manager.AdminModuleManager;
import org.mideto.ezyplatform.admin.util.AdminSortedMaps;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.util.Uris;

import static com.tvd12.ezyfox.io.EzyStrings.isBlank;
import static com.tvd12.ezyfox.io.EzyStrings.toDashCase;
import static com.tvd12.ezyhttp.core.net.URIBuilder.normalizePath;

@Setter
@EzyConfigurationAfter
public class AdminMenuConfig extends EzyLoggable implements EzyBeanConfig {

    @EzyAutoBind
    private AdminMenuManager menuManager;
    @EzyAutoBind
    private AdminModuleManager moduleManager;
    @EzyAutoBind
    private AdminEnvironmentManager environmentManager;

    @Override
    public void config() {
        List<Module> modules = moduleManager.getModules(
            ModuleType.ADMIN_PLUGIN
        );
        for (Module module : modules) {
            // Inactive plugins are skipped except in debug mode, where the menus of every admin
            // plugin are added.
            if (!module.isActive() && !environmentManager.isDebugMode()) {
                continue;
            }
            SortedMap<String, String> menusDefinition =
                moduleManager.readMenuProperties(
                    module.getType(),
                    module.getName(),
                    module.getMenusFile()
                );
            // A plugin whose menus file yields no entries adds nothing.
            if (menusDefinition.isEmpty()) {
                continue;
            }
            addMenu(module.getName(), menusDefinition);
        }
    }

    private void addMenu(
        String moduleName,
        SortedMap<String, String> menusDefinition
    ) {
        // Section names are the first key level of the definition; getMapByPrefix then narrows the
        // map to one section's keys, and the same step repeats for menus inside it.
        List<String> sectionNames = PropertiesUtil.getFirstPropertyKeyList(menusDefinition);

        for (String sectionName : sectionNames) {
            SortedMap<String, String> sectionProperties =
                AdminSortedMaps.getMapByPrefix(
                    menusDefinition,
                    sectionName
                );

            List<String> menuNames = PropertiesUtil.getFirstPropertyKeyList(sectionProperties);

            for (String menuName : menuNames) {
                SortedMap<String, String> menuProperties =
                    AdminSortedMaps.getMapByPrefix(
                        sectionProperties,
                        menuName
                    );
                // A menu name whose prefix matches no properties is skipped, so no empty menu is
                // created.
                if (menuProperties.isEmpty()) {
                    continue;
                }

                addMenu(moduleName, sectionName, menuName, menuProperties);
            }
        }
    }

    private void addMenu(
        String moduleName,
        String sectionName,
        String menuName,
        SortedMap<String, String> menuProperties
    ) {
        String moduleNameDashCase = toDashCase(moduleName);
        // The menu's own URL is stored under the empty key. When that key is absent, the URL is
        // empty and the menu points at the bare module prefix.
        String menuOriginalUrl = menuProperties.getOrDefault("", "");
        // A leading ~ marks a hidden menu. The ~ is stripped before the URL is built, e.g.
        // ~reports;chart becomes reports;chart, still registered but not visible.
        boolean isMenuVisible = !menuOriginalUrl.startsWith("~");
        if (!isMenuVisible) {
            menuOriginalUrl = menuOriginalUrl.substring(1);
        }
        // Example: with dash-case name my-plugin, reports becomes /my-plugin/reports, while
        // my-plugin/reports already carries the prefix and is kept.
        String menuUrl = Uris.uriStartsWith(menuOriginalUrl, moduleNameDashCase)
            ? menuOriginalUrl
            : normalizePath(
            "/" + moduleNameDashCase + "/" + menuOriginalUrl
        );
        // The icon is split off only after prefixing, so the ;icon suffix travels through
        // normalizePath with the path.
        MenuUriIcon menuUriIcon = MenuUriIcon.parse(menuUrl);
        Menu menu = menuManager.addMenu(
            moduleName,
            sectionName,
            menuName,
            menuUriIcon.uri,
            menuUriIcon.icon,
            isMenuVisible
        );
        // Item names are this menu's sub-keys; the blank name is the menu's own URL entry handled
        // above, so it is skipped.
        List<String> menuItemNames = PropertiesUtil.getFirstPropertyKeyList(menuProperties);
        for (String menuItemName : menuItemNames) {
            if (isBlank(menuItemName)) {
                continue;
            }
            String menuItemOriginalUrl = menuProperties.get(menuItemName);
            // An item with a blank URL is not added.
            if (isBlank(menuItemOriginalUrl)) {
                continue;
            }
            boolean isMenuItemVisible = !menuItemOriginalUrl.startsWith("~");
            if (!isMenuItemVisible) {
                menuItemOriginalUrl = menuItemOriginalUrl.substring(1);
            }
            // Same prefix rule as for the menu, so a menu and its items share one path root.
            String menuItemUrl = Uris.uriStartsWith(menuItemOriginalUrl, moduleNameDashCase)
                ? menuItemOriginalUrl
                : normalizePath(
                "/" + toDashCase(moduleName) + "/" + menuItemOriginalUrl
            );
            MenuUriIcon menuItemUriIcon = MenuUriIcon.parse(menuItemUrl);
            // Items attach by the full name that the manager returned for the menu, so the menu
            // must be added first.
            menuManager.addMenuItem(
                sectionName,
                menu.getFullName(),
                menuItemName,
                menuItemUriIcon.uri,
                menuItemUriIcon.icon,
                isMenuItemVisible
            );
        }
    }

    @AllArgsConstructor
    private static class MenuUriIcon {
        private final String uri;
        private final String icon;

        private static MenuUriIcon parse(String originalUri) {
            // Splits at the last semicolon, e.g. /my-plugin/reports ; chart gives the URI
            // /my-plugin/reports and the icon chart, both trimmed. With no semicolon, or one at
            // position 0, the icon is null and the whole trimmed string is the URI.
            int index = originalUri.lastIndexOf(';');
            if (index <= 0) {
                return new MenuUriIcon(originalUri.trim(), null);
            }
            return new MenuUriIcon(
                originalUri
                    .substring(0, index)
                    .trim(),
                originalUri
                    .substring(index + 1)
                    .trim()
            );
        }
    }
}
