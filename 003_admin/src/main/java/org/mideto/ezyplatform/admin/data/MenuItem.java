/*
 * Immutable menu entry recording its section, its owning menu's full name, its display name, URI,
 * icon and visibility.
 */
package org.mideto.ezyplatform.admin.data;

import com.tvd12.ezyfox.naming.EzyNamingCase;

import lombok.Getter;

@Getter
public class MenuItem {
    private final String uri;
    private final String icon;
    private final String name;
    private final String fullName;
    private final String menuFullName;
    private final String sectionName;
    private final boolean visible;

    public MenuItem(
        String sectionName,
        String menuFullName,
        String name,
        String uri,
        String icon,
        boolean visible
    ) {
        this.uri = uri;
        this.icon = icon;
        this.name = name;
        this.visible = visible;
        this.menuFullName = menuFullName;
        this.sectionName = sectionName;
        // Joins the menu full name and item name with the DOT naming sign, so it stays distinct
        // only while item names differ within one menu.
        this.fullName = menuFullName + EzyNamingCase.DOT.getSign() + name;
    }
}
