package org.mideto.ezyplatform.sdk.tools.data;

import com.tvd12.ezyfox.util.EzyEnums;

import java.util.Map;

import lombok.Getter;

/**
 * The kinds of module a project can hold. Declaration order matters: lookups that try every type
 * take the first match. Each type lives under {@code <parentFolder>/<containerFolder>} in the
 * platform home.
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

    private static final Map<String, ModuleType> MAP =
        EzyEnums.enumMap(ModuleType.class, it -> it.name);

    ModuleType(String name, String parentFolder, String containerFolder) {
        this.name = name;
        this.parentFolder = parentFolder;
        this.containerFolder = containerFolder;
    }

    public String getTargetFolder() {
        return parentFolder + "/" + containerFolder;
    }

    /**
     * Returns null for an unknown name.
     */
    public static ModuleType of(String name) {
        return MAP.get(name);
    }
}
