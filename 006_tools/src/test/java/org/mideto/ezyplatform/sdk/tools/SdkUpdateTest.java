/*
 * Runs the SDK's check-update and update tools against a local update server and checks that
 * release 1.1.0 replaces the installed 1.0.0. Each test gets a fresh SDK folder, with this build's
 * classes packed into lib/tools.jar, and a release folder that the server serves from. The server
 * is started before the SDK's update settings are written, because those settings hold its URL.
 */
package org.mideto.ezyplatform.sdk.tools;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.spi.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mideto.stubs.sdk.SdkUpdateServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * check-update and update against the update server stand-in, found through the SDK's
 * settings/sdk-update.properties. The SDK 1.0.0 runs its tools from its lib/tools.jar, as update
 * needs.
 */
public class SdkUpdateTest {

    @TempDir
    Path folder;

    SdkUpdateServer server;
    SdkProject sdk;

    @BeforeEach
    public void setUp() throws Exception {
        sdk = new SdkProject(folder.resolve("sdk"));
        sdk.write("sdk.properties", "sdk.version=1.0.0");
        sdk.write("bin/ezy.sh", "old");
        Files.createDirectories(sdk.folder.resolve("lib"));
        // The JDK jar tool packs target/classes into the SDK's lib/tools.jar, which is the jar
        // that update later overwrites.
        ToolProvider.findFirst("jar").orElseThrow().run(
            System.out, System.err,
            "--create", "--file", folder.resolve("sdk/lib/tools.jar").toString(), "-C", "target/classes", "."
        );
        // Putting the jar first on the classpath makes the tool classes load from it rather than
        // from later entries.
        sdk.classpath = folder.resolve("sdk/lib/tools.jar") + File.pathSeparator + sdk.classpath;
        sdk.environment.put("EZYPLATFORM_SDK", sdk.folder.toString());

        SdkProject release = new SdkProject(folder.resolve("releases/1.1.0"));
        release.write("sdk.properties", "sdk.version=1.1.0");
        release.write("bin/ezy.sh", "new");
        release.write("lib/tools.jar", "new jar");
        server = new SdkUpdateServer(0, folder.resolve("releases"));
        server.start();
        // This is written only after start(), so the URL is read from the running server.
        sdk.write("settings/sdk-update.properties", "sdk.update.url=" + server.getUrl());
    }

    @AfterEach
    public void tearDown() {
        server.stop();
    }

    @Test
    public void updateInstallsLatestRelease() throws Exception {
        assertTrue(sdk.run("check-update").endsWith("EzyPlatform SDK 1.1.0 is available\n"));
        assertTrue(sdk.run("update").contains("EzyPlatform SDK updated to version 1.1.0\n"));
        assertEquals("sdk.version=1.1.0", sdk.read("sdk.properties"));
        assertEquals("new jar", sdk.read("lib/tools.jar"));
        // The update must leave the replaced launch script executable.
        assertTrue(Files.isExecutable(sdk.folder.resolve("bin/ezy.sh")));
        // The replaced 1.0.0 files are kept under .update/backup-1.1.0.
        assertEquals("sdk.version=1.0.0", sdk.read(".update/backup-1.1.0/sdk.properties"));
    }
}
