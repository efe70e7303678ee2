package org.mideto.ezyplatform.entity;

import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.Getter;

/**
 * The kinds of module the platform runs. Declaration order is the values() order. A module of a
 * type lives in {@code <parentFolder>/<containerFolder>/<module name>} under the platform home;
 * the parent folder is the target (admin, web or socket) that runs it.
 */
@Getter
public enum ModuleType {

    ADMIN_PLUGIN("admin-plugin", "admin", "plugins"),
    WEB_PLUGIN("web-plugin", "web", "plugins"),
    THEME("theme", "web", "themes"),
    SOCKET_PLUGIN("socket-plugin", "socket", "plugins"),
    SOCKET_APP("socket-app", "socket", "apps");

    private final String name;
    private final String parentFolder;
    private final String containerFolder;

    ModuleType(String name, String parentFolder, String containerFolder) {
        this.name = name;
        this.parentFolder = parentFolder;
        this.containerFolder = containerFolder;
    }

    /**
     * For example "web/themes".
     */
    public String getTargetFolder() {
        return parentFolder + "/" + containerFolder;
    }

    /**
     * The target folder as a path relative to the platform home.
     */
    public Path getTargetFolderPath() {
        return Paths.get(parentFolder, containerFolder);
    }

    /**
     * Exact, case-sensitive match on the name (for example "web-plugin"); unknown or null names
     * return null.
     */
    public static ModuleType of(String name) {
        for (ModuleType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
