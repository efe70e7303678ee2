package org.mideto.ezyplatform.cli;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class CliCommandsTest {

    @TempDir
    Path folder;

    CliHome cli;

    @BeforeEach
    public void setUp() throws Exception {
        cli = new CliHome(folder);
        cli.write("admin/plugins/hello/lib/hello.jar", "jar");
        cli.write("admin/plugins/hello/module.properties", "version=1.0.0");
    }

    @Test
    public void helpPrintsUsage() throws Exception {
        assertTrue(cli.run("h").startsWith("Usage:"));
    }

    @Test
    public void listShowsModulesAndTheirFilesWithA() throws Exception {
        String output = cli.run("ls");
        assertTrue(output.contains("admin\n  plugins\n    hello\nweb"), output);
        String allOutput = cli.run("list", "-a");
        assertTrue(allOutput.contains("      module.properties\n"), allOutput);
        assertFalse(output.contains("module.properties"), output);
    }

    @Test
    public void activateDeactivateAndRemoveModule() throws Exception {
        cli.run("activate", "admin-plugin", "hello");
        assertTrue(cli.read(".runtime/admin/plugins.txt").contains("\"active\" : true"));

        cli.run("deactivate", "admin-plugin", "hello");
        assertTrue(cli.read(".runtime/admin/plugins.txt").contains("\"active\" : false"));

        cli.run("remove", "admin-plugin", "hello");
        assertFalse(cli.exists("admin/plugins/hello"));
        assertFalse(cli.read(".runtime/admin/plugins.txt").contains("hello"));
    }

    @Test
    public void startStopRestartAndConsoleRunTargetScripts() throws Exception {
        cli.run("activate", "admin-plugin", "hello");
        cli.run("start", "admin");
        cli.run("restart", "web");
        cli.run("stop");
        cli.run("console", "admin");

        String classpath = folder.resolve("admin/plugins/hello/lib") + "/*:";
        assertEquals(
            "admin/start-service " + classpath + "\n"
                + "web/restart-service \n"
                + "socket/stop-service \n"
                + "web/stop-service \n"
                + "admin/stop-service \n"
                + "admin/console " + classpath + "\n",
            cli.read("calls.txt").replace("admin/plugins/hello/lib/*:", classpath)
        );
    }

    @Test
    public void startSkipsDisabledTarget() throws Exception {
        cli.write(".runtime/web/info.txt", "{\"type\":\"WEB\",\"enable\":false}");
        cli.run("start", "web");
        assertFalse(cli.exists("calls.txt"));
    }

    @Test
    public void unknownTargetIsRefused() throws Exception {
        assertTrue(cli.run("console", "db").contains("target must be in admin|web|socket"));
        assertFalse(cli.exists("calls.txt"));
    }

    @Test
    public void runUpdateRunsUpdateScript() throws Exception {
        cli.run("ru");
        assertEquals("update\n", cli.read("calls.txt"));
    }

    @Test
    public void tablesListsDatabaseTables() throws Exception {
        try (Connection connection = DriverManager.getConnection(
            System.getenv("TEST_DB_URL"),
            System.getenv("TEST_DB_USERNAME"),
            System.getenv("TEST_DB_PASSWORD")
        )) {
            connection.createStatement().execute("CREATE TABLE IF NOT EXISTS ezy_cli_tables (id INT)");
        }
        assertTrue(cli.run("tables").contains(". ezy_cli_tables\n"));
    }

    @Test
    public void testChecksDatabaseConnection() throws Exception {
        assertTrue(cli.run("test").contains("Test database connection: OK"));

        cli.write("settings/setup.properties", "datasource.driver_class_name=org.mariadb.jdbc.Driver\n");
        assertTrue(cli.run("test").contains("You need setup database connection first"));
    }

    @Test
    public void interactiveLoopEndsWithExit() throws Exception {
        String output = cli.runWithInput("help\nstar\nexit\n");
        assertTrue(output.contains("cli$: Usage:"), output);
        assertTrue(output.contains("Command: 'star' not found, do you mean: start?"), output);
        assertTrue(output.endsWith("cli$: Bye\n"), output);
        assertTrue(cli.read("logs/cli-history.txt").contains("done"));
    }
}
