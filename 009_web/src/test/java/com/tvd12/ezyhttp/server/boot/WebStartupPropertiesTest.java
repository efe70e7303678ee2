package com.tvd12.ezyhttp.server.boot;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.web.WebStartup;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The web's settings as it starts: a port the admin writes to the home's web/settings/config.properties
 * wins over the jar's own server.properties, though config.properties is named first.
 */
public class WebStartupPropertiesTest {

    @Test
    public void homeSettingsOverlayTheClassPathFiles() throws Exception {
        Path config = Paths.get("web/settings/config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "server.port=8181\n");
        String port = System.clearProperty("server.port");
        try {
            Properties properties = EzyHttpApplicationBootstrap.readProperties(
                WebStartup.class, WebStartup.class.getClassLoader());
            assertEquals("8181", properties.getProperty("server.port"));
        } finally {
            if (port != null) {
                System.setProperty("server.port", port);
            }
            Files.delete(config);
        }
    }
}
