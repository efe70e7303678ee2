/*
 * Named group of menus, kept both in insertion order and in a concurrent map keyed by each menu's
 * full name.
 */
package org.mideto.ezyplatform.admin.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.AccessLevel;
import lombok.Getter;

@Getter
public class MenuSection {

    private final String name;
    private final List<Menu> menus;
    @Getter(AccessLevel.NONE)
    private final Map<String, Menu> menuByFullName;

    public MenuSection(String name) {
        this.name = name;
        this.menuByFullName = new ConcurrentHashMap<>();
        this.menus = Collections.synchronizedList(new ArrayList<>());
    }

    public void addMenu(Menu menu) {
        menuByFullName.put(menu.getFullName(), menu);
        menus.add(menu);
    }

    public Menu getMenu(String name) {
        // Expects a full name, not the short menu name; unknown names give null.
        return menuByFullName.get(name);
    }

    public boolean hasMenus() {
        return menus.size() > 0;
    }
}
