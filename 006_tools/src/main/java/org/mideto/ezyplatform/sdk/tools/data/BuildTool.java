package org.mideto.ezyplatform.sdk.tools.data;

import com.tvd12.ezyfox.util.EzyEnums;

import java.util.Map;

import lombok.Getter;

/**
 * The build tool named by build.tool in local.properties. GRALDE is spelled so by its callers.
 */
public enum BuildTool {
    MAVEN("maven"),
    GRALDE("gradle"),
    NPM("npm"),
    NONE("none");

    @Getter
    private final String name;

    private static final Map<String, BuildTool> MAP =
        EzyEnums.enumMap(BuildTool.class, it -> it.name);

    BuildTool(String name) {
        this.name = name;
    }

    /**
     * Returns null for an unknown name.
     */
    public static BuildTool of(String name) {
        return MAP.get(name);
    }
}
