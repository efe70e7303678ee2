/*
 * Holds shared strings for the SDK tools: the pom section tags and the sub-package that each
 * module type's code sits under.
 */
package org.mideto.ezyplatform.sdk.tools.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.mideto.ezyplatform.sdk.tools.data.ModuleType;

public final class SdkConstants {

    /**
     * Sections of a pom after which no version line is the project's own.
     */
    public static final List<String> PARENT_TAGS_IN_POM_FILE = Collections.unmodifiableList(
        Arrays.asList(
            wrapOpenXmlTagName("modules"),
            wrapOpenXmlTagName("properties"),
            wrapOpenXmlTagName("dependencyManagement"),
            wrapOpenXmlTagName("dependencies"),
            wrapOpenXmlTagName("build"),
            wrapOpenXmlTagName("profiles")
        )
    );

    /**
     * The sub-package of a module's classes under its package. A theme shares the web plugin's.
     */
    public static final Map<ModuleType, String> MODULE_SUB_PACKAGES;

    static {
        // EnumMap keeps the entries in ModuleType declaration order, and all five types get a
        // value, so a lookup by any of them never returns null.
        Map<ModuleType, String> map = new EnumMap<>(ModuleType.class);
        map.put(ModuleType.ADMIN_PLUGIN, "admin");
        map.put(ModuleType.WEB_PLUGIN, "web");
        map.put(ModuleType.THEME, "web");
        map.put(ModuleType.SOCKET_PLUGIN, "socket");
        map.put(ModuleType.SOCKET_APP, "app");
        // Read-only view; a put through it throws UnsupportedOperationException.
        MODULE_SUB_PACKAGES = Collections.unmodifiableMap(map);
    }

    private SdkConstants() {
    }

    /**
     * "modules" gives "<modules>"; the name is not escaped.
     */
    public static String wrapOpenXmlTagName(String tagName) {
        return "<" + tagName + ">";
    }

    /**
     * "modules" gives "</modules>".
     */
    public static String wrapCloseXmlTagName(String tagName) {
        return "</" + tagName + ">";
    }
}
