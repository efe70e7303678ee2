package org.mideto.stubs.socket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.socket.service.SocketMediaService;
import org.mideto.ezyplatform.socket.service.SocketSettingService;
import org.mideto.ezyplatform.socket.service.SocketUserService;

/**
 * Starts the launcher in the tests' platform home (the working directory) against the database of
 * TEST_DB_URL, TEST_DB_USERNAME and TEST_DB_PASSWORD with the shipped schema loaded, and uses the
 * plug-in's services it started.
 */
public class SocketHostLauncherTest {

    private static final String SETTING = "socket_launcher_test";

    @Test
    public void startsThePluginServicesOnTheDatabase() throws Exception {
        String url = System.getenv("TEST_DB_URL");
        String username = System.getenv("TEST_DB_USERNAME");
        String password = System.getenv("TEST_DB_PASSWORD");
        String script = new String(
            Files.readAllBytes(Paths.get(
                System.getProperty("basedir", "."),
                "../../004_cli/src/main/home/admin/resources/scripts/tables-1.sql"
            )),
            StandardCharsets.UTF_8
        );
        try (Connection connection = DriverManager.getConnection(url, username, password);
             Statement statement = connection.createStatement()) {
            for (String sql : script.replaceAll("(?m)^--.*$", "").split(";")) {
                if (sql.contains("CREATE TABLE")) {
                    statement.execute(sql);
                }
            }
        }
        System.setProperty("datasource.driver_class_name", "org.mariadb.jdbc.Driver");
        System.setProperty("datasource.jdbc_url", url);
        System.setProperty("datasource.username", username);
        System.setProperty("datasource.password", password);
        Path socketSettings = Paths.get("socket", "settings");
        Files.createDirectories(socketSettings);
        Files.copy(
            Paths.get(
                System.getProperty("basedir", "."),
                "../../004_cli/src/main/home/socket/settings/config.properties"
            ),
            socketSettings.resolve("config.properties"),
            StandardCopyOption.REPLACE_EXISTING
        );

        SocketHostLauncher launcher = SocketHostLauncher.start();
        try {
            assertEquals(
                "default",
                launcher.getSettings()
                    .getZoneByName(SocketHostLauncher.DEFAULT_ZONE)
                    .getPluginByName("default")
                    .getName()
            );
            SocketSettingService settingService =
                launcher.getBeanContext().getBeanCast(SocketSettingService.class);
            settingService.setTextValue(SETTING, "socket");
            assertEquals("socket", settingService.getTextValue(SETTING));
            SocketUserService userService =
                launcher.getBeanContext().getBeanCast(SocketUserService.class);
            assertFalse(userService.containsUserById(Long.MAX_VALUE));
            assertNotNull(launcher.getBeanContext().getBeanCast(SocketMediaService.class));
        } finally {
            launcher.stop();
            try (Connection connection = DriverManager.getConnection(url, username, password);
                 PreparedStatement statement = connection.prepareStatement(
                     "DELETE FROM ezy_settings WHERE name = ?"
                 )) {
                statement.setString(1, SETTING);
                assertTrue(statement.executeUpdate() >= 0);
            }
        }
    }
}
