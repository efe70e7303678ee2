/*
 * Maps each command-line word to a constant, and several constants share one action: create,
 * create-project, cp and -cp, for example. SdkTools resolves the first argument through of and
 * then picks a handler for that constant.
 */
package org.mideto.ezyplatform.sdk.tools;

import com.tvd12.ezyfox.util.EzyEnums;

import java.util.Map;

import lombok.Getter;

public enum Command {
    CREATE_PROJECT("create"),
    CREATE_PROJECT_1("create-project"),
    CREATE_PROJECT_2("cp"),
    CREATE_PROJECT_3("-cp"),
    HELP("help"),
    HELP_1("h"),
    HELP_2("-h"),
    HELP_3("--help"),
    UPDATE("update"),
    UPDATE_1("u"),
    UPDATE_2("-u"),
    CHECK_UPDATE("check-update"),
    EXPORT("export"),
    EXPORT_1("e"),
    EXPORT_2("-e"),
    EXPORT_JAVA_DOCS("export-java-docs"),
    EXPORT_JAVA_DOCS_1("ejd"),
    EXPORT_JAVA_DOCS_2("-ejd"),
    LINK("link"),
    LINK_1("l"),
    LINK_2("-l"),
    PACKAGE("package"),
    PACKAGE_1("p"),
    PACKAGE_2("-p"),
    ADD_LICENSE_1("-al"),
    ADD_LICENSE_2("add-license"),
    REMOVE_LOWER_VERSION_LIBS("remove-lower-version-libs"),
    SET_JAVA_VERSION("set-java-version"),
    SET_VERSION("set-version"),
    SET_VERSION_1("sv"),
    SET_VERSION_2("-sv"),
    CURRENT_VERSION("current-version"),
    CURRENT_VERSION_1("cv"),
    CURRENT_VERSION_2("-cv"),
    SYNC_DEPENDENCIES_VERSION("sync-dependecies-version"),
    SYNC_DEPENDENCIES_VERSION_1("sdv"),
    SYNC_DEPENDENCIES_VERSION_2("-sdv");

    @Getter
    private final String name;

    /**
     * Keyed by the alias string rather than the constant name, so lookups use text like "-sv".
     */
    private static final Map<String, Command> MAP =
        EzyEnums.enumMap(Command.class, it -> it.name);

    Command(String name) {
        this.name = name;
    }

    /**
     * Exact, case-sensitive match that returns null for unknown text such as "Help", which main
     * then reports.
     */
    public static Command of(String name) {
        return MAP.get(name);
    }
}
