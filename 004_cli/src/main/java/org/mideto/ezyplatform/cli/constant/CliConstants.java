/*
 * Non-instantiable holder of shared CLI string constants: folder and file names, the admin and web
 * targets, and the five module types. Two unmodifiable maps key each module type to a parent
 * folder and to a container folder. Every entry of MODULE_TYPES appears as a key in both maps, so
 * a lookup for any listed type finds a value.
 */
package org.mideto.ezyplatform.cli.constant;

import java.util.List;
import java.util.Map;

import static com.tvd12.ezyfox.util.EzyMapBuilder.mapBuilder;
import static java.util.Arrays.asList;
import static java.util.Collections.unmodifiableList;
import static java.util.Collections.unmodifiableMap;

public final class CliConstants {

    public static final String FOLDER_APPS = "apps";
    public static final String FOLDER_PLUGINS = "plugins";
    public static final String FOLDER_THEMES = "themes";
    public static final String FOLDER_LIB = "lib";
    public static final String FOLDER_EXTERNAL_LIB = "external/lib";
    public static final String FOLDER_RESOURCES = "resources";
    public static final String FOLDER_SETTINGS = "settings";
    public static final String FOLDER_RUNTIME = ".runtime";
    public static final String FOLDER_LOGS = "logs";
    public static final String FOLDER_UPLOAD_MODULES = "upload/modules";
    public static final String FOLDER_UPLOAD_PLATFORMS = "upload/platforms";
    public static final String FOLDER_EZYPLATFORM = "ezyplatform";
    public static final String FOLDER_TOOLS = "tools";

    public static final String FILE_INFO = "info.txt";
    public static final String FILE_SETUP = "setup.properties";
    public static final String FILE_CLI_HISTORY = "cli-history.txt";
    public static final String FILE_UPDATE_SH = "update.sh";
    public static final String FILE_UPDATE_BAT = "update.bat";
    public static final String FILE_UPDATE_FILES = "update-files.txt";

    public static final String TARGET_ADMIN = "admin";
    public static final String TARGET_WEB = "web";

    /**
     * Sentinel module type meaning every entry of MODULE_TYPES, matched by exact, case-sensitive
     * equality.
     */
    public static final String ALL_MODULES = "all";

    /**
     * The order of this list is the order callers iterating it see, and the list cannot be
     * modified.
     */
    public static final List<String> MODULE_TYPES =
        unmodifiableList(asList(
            "admin-plugin",
            "web-plugin",
            "theme",
            "socket-plugin",
            "socket-app"
        ));

    /**
     * Maps each module type to its parent folder: admin-plugin to admin, web-plugin and theme to
     * web, and both socket types to socket; get returns null for an unknown type.
     */
    public static final Map<String, String> MODULE_PARENT_FOLDERS =
        unmodifiableMap(
            mapBuilder()
                .put("admin-plugin", TARGET_ADMIN)
                .put("web-plugin", TARGET_WEB)
                .put("theme", TARGET_WEB)
                .put("socket-plugin", "socket")
                .put("socket-app", "socket")
                .build()
        );

    /**
     * Maps each module type to the folder that holds it: themes for theme, apps for socket-app,
     * and plugins for the three plugin types.
     */
    public static final Map<String, String> MODULE_CONTAINER_FOLDERS =
        unmodifiableMap(
            mapBuilder()
                .put("admin-plugin", FOLDER_PLUGINS)
                .put("web-plugin", FOLDER_PLUGINS)
                .put("theme", FOLDER_THEMES)
                .put("socket-plugin", FOLDER_PLUGINS)
                .put("socket-app", FOLDER_APPS)
                .build()
        );

    public static final String ARGUMENT_COMMAND = "-c";

    private CliConstants() {}
}
