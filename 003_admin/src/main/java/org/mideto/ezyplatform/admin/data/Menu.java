/*
 * Named menu inside a module that collects menu items. It keeps every item in insertion order, the
 * visible ones in a second list, and an index keyed by each item's menu full name. Both lists are
 * synchronized wrappers and the index is a ConcurrentHashMap.
 */
package org.mideto.ezyplatform.admin.data;

import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.naming.EzyNamingCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AccessLevel;
import lombok.Getter;

@Getter
public class Menu {

    private final String name;
    private final String uri;
    private final String icon;
    private final String fullName;
    private final String moduleName;
    private final boolean visible;
    private final List<MenuItem> items;
    private final List<MenuItem> visibleItems;
    /**
     * Keyed by getMenuFullName, so items sharing one menu full name overwrite each other here
     * while all stay in the lists.
     */
    @Getter(AccessLevel.NONE)
    private final Map<String, MenuItem> itemByName;

    public Menu(
        String moduleName,
        String name,
        String uri,
        String icon,
        boolean visible
    ) {
        this.name = name;
        this.uri = uri;
        this.icon = icon;
        this.moduleName = moduleName;
        this.visible = visible;
        this.itemByName = new ConcurrentHashMap<>();
        this.items = Collections.synchronizedList(new ArrayList<>());
        this.visibleItems = Collections.synchronizedList(new ArrayList<>());
        // A module name equal to the name, ignoring case, gives just the name; otherwise the
        // module name in underscore case, the DOT sign, then the name.
        this.fullName = EzyStrings.isEqualsIgnoreCase(moduleName, name)
            ? name
            : EzyStrings.toUnderscoreCase(moduleName)
            + EzyNamingCase.DOT.getSign()
            + name;
    }

    public void addMenuItem(MenuItem menuItem) {
        itemByName.put(menuItem.getMenuFullName(), menuItem);
        items.add(menuItem);
        if (menuItem.isVisible()) {
            visibleItems.add(menuItem);
        }
    }

    public boolean hasItems() {
        // Counts only visible items, so a menu holding only hidden items reports none.
        return visibleItems.size() > 0;
    }
}
