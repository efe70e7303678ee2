/*
 * Lists every command word the CLI accepts, several of them aliases for one action. Each word
 * carries a flag saying whether the database setup check must pass before it runs in one-time
 * mode, and of resolves a typed word through a static map built from those words.
 */
package org.mideto.ezyplatform.cli;

import com.tvd12.ezyfox.util.EzyEnums;

import java.util.Map;

public enum Command {

    HELP("help"),
    HELP_1("-h"),
    LIST("list"),
    LIST_1("ls"),
    CONSOLE("console", true),
    START("start", true),
    STOP("stop"),
    RESTART("restart", true),
    ACTIVATE("activate"),
    DEACTIVATE("deactivate"),
    REMOVE("remove"),
    TABLES("tables", true),
    TEST("test", true),
    HELP_2("h"),
    INSTALL("install"),
    INSTALL_1("i"),
    INSTALL_2("-i"),
    INSTALL_POSTGRESQL("install-postgresql"),
    UPDATE("update"),
    UPDATE_MODULES("update-modules"),
    UPDATE_MODULES_1("ums"),
    UPDATE_MODULES_2("-ums"),
    RUN_UPDATE("run-update"),
    RUN_UPDATE_1("ru"),
    RUN_UPDATE_2("-ru"),
    QUIT("quit"),
    EXIT("exit");

    private final String name;
    private final boolean setupRequired;

    /**
     * Commands declared with only a word do not require setup.
     */
    Command(String name) {
        this(name, false);
    }

    Command(String name, boolean setupRequired) {
        this.name = name;
        this.setupRequired = setupRequired;
    }

    public static Command of(String name) {
        return MAP.get(name);
    }

    public String getName() {
        return name;
    }

    public boolean isSetupRequired() {
        return setupRequired;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Keyed by each constant's command word, not its enum name, so of("ls") gives LIST_1 while
     * of("LIST_1") gives null.
     */
    private static final Map<String, Command> MAP = EzyEnums.enumMap(
        Command.class,
        it -> it.name
    );
}
