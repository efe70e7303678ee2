/*
 * Registry of the admin menu: four fixed sections, menus added to a section and items added to a
 * menu, with lookup maps by URI, module and full name. addMenu must run before addMenuItem for the
 * same menu, because an item is attached to the menu found by full name in its section. URI
 * lookups retry with the trailing slash toggled, so /x and /x/ find the same entry.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;

import org.mideto.ezyplatform.admin.data.Menu;
import org.mideto.ezyplatform.admin.data.MenuItem;
import org.mideto.ezyplatform.admin.data.MenuSection;

@EzySingleton
public class AdminMenuManager {

    @Getter
    private final MenuSection topSection = new MenuSection("top");
    @Getter
    private final MenuSection componentsSection = new MenuSection("components");
    @Getter
    private final MenuSection administratorSection = new MenuSection("administrator");
    @Getter
    private final MenuSection extensionsSection = new MenuSection("extensions");

    /**
     * Written only in the constructor; later code only reads it.
     */
    private final Map<String, MenuSection> sectionByName = new HashMap<>();
    private final Map<String, Menu> menuByUri = new ConcurrentHashMap<>();
    /**
     * Holds one menu per module name, so a module that adds menus under several URIs keeps only
     * its last here.
     */
    private final Map<String, Menu> menuByModule = new ConcurrentHashMap<>();
    private final Map<String, Menu> menuByFullName = new ConcurrentHashMap<>();
    private final Map<String, MenuItem> menuItemByUri = new ConcurrentHashMap<>();

    public AdminMenuManager() {
        sectionByName.put(topSection.getName(), topSection);
        sectionByName.put(componentsSection.getName(), componentsSection);
        sectionByName.put(administratorSection.getName(), administratorSection);
        sectionByName.put(extensionsSection.getName(), extensionsSection);
    }

    /**
     * Example: a menu stored under /admin/x/ is found for /admin/x by the second lookup.
     */
    public Menu getMenuByUri(String menuUri) {
        Menu menu = menuByUri.get(menuUri);
        if (menu == null) {
            menu = menuByUri.get(getCorrectUri(menuUri));
        }
        return menu;
    }

    public Menu getMenuByModule(String moduleName) {
        return menuByModule.get(moduleName);
    }

    public Menu getMenuByFullName(String menuFullName) {
        return menuByFullName.get(menuFullName);
    }

    public MenuItem getMenuItemByUri(String menuItemUri) {
        MenuItem menuItem = menuItemByUri.get(menuItemUri);
        if (menuItem == null) {
            menuItem = menuItemByUri.get(getCorrectUri(menuItemUri));
        }
        return menuItem;
    }

    public Menu addMenu(
        String moduleName,
        String sectionName,
        String menuName,
        String menuUri,
        String menuIcon,
        boolean visible
    ) {
        // Menus are keyed by URI, so a second call with a URI already present returns the existing
        // menu and ignores the other arguments; nothing is added twice to a section. An unknown
        // section name puts the menu in extensions.
        return menuByUri.computeIfAbsent(menuUri, k -> {
            MenuSection menuSection = sectionByName.getOrDefault(sectionName, extensionsSection);
            Menu menu = new Menu(moduleName, menuName, menuUri, menuIcon, visible);
            menuSection.addMenu(menu);
            menuByFullName.put(menu.getFullName(), menu);
            menuByModule.put(moduleName, menu);
            return menu;
        });
    }

    public void addMenuItem(
        String sectionName,
        String menuFullName,
        String menuItemName,
        String menuItemUri,
        String menuItemIcon,
        boolean visible
    ) {
        // Items are deduplicated by URI in the same way. The menu must already exist in the
        // resolved section, which is extensions for an unknown name; otherwise the
        // NullPointerException leaves no item recorded.
        menuItemByUri.computeIfAbsent(menuItemUri, k -> {
            MenuSection menuSection = sectionByName.getOrDefault(sectionName, extensionsSection);
            Menu menu = menuSection.getMenu(menuFullName);
            if (menu == null) {
                throw new NullPointerException("please call 'addMenu' method first");
            }
            // The item keeps the section name as given, even when the menu was found in extensions
            // after the fallback.
            MenuItem menuItem = new MenuItem(sectionName, menuFullName, menuItemName, menuItemUri, menuItemIcon, visible);
            menu.addMenuItem(menuItem);
            return menuItem;
        });
    }

    // the same uri with the trailing slash toggled
    private String getCorrectUri(String uri) {
        // Only one slash is removed, so a// becomes a/, and an empty string becomes /.
        return uri.endsWith("/")
            ? uri.substring(0, uri.length() - 1)
            : uri + "/";
    }
}
