/*
 * Serves a market folder through MarketServer and runs the CLI in a CliHome whose config trusts
 * that server's root key. The market holds module hello at 1.0.0 and 1.1.0, a postgresql module
 * with a driver jar, and platform 1.0.1, while the home starts at platform 1.0.0. Each test runs a
 * command and checks the printed text and the files it left in the home. The refusal tests drop or
 * replace the trusted key, or ask for a module the market lacks, and check that no plugin folder
 * appears.
 */
package org.mideto.ezyplatform.cli;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mideto.ezyplatform.signature.PackageSigningKeys;
import org.mideto.stubs.market.MarketServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Install and update commands against the market stand-in, trusted through the settings the CLI
 * reads: market.url and market.signing_root_public_keys in admin/settings/config.properties.
 */
public class CliMarketTest {

    /**
     * JUnit gives each test a fresh folder, which holds both the market files and the home.
     */
    @TempDir
    Path folder;

    CliHome cli;
    MarketServer market;
    String marketUrl;

    /**
     * Order matters: market files exist before the server is built, marketUrl needs the port of
     * the started server, and the config can only be written once the home exists.
     * root-public-key.txt is not written by the test; it is read from the market folder after
     * start.
     */
    @BeforeEach
    public void setUp() throws Exception {
        Path marketFolder = folder.resolve("market");
        // Two versions of hello let install pick the latest, 1.1.0, and let ums find a newer
        // version than a home at 1.0.0.
        write(marketFolder, "modules/hello/1.0.0/hello/admin/plugins/hello/module.properties", "version=1.0.0");
        write(marketFolder, "modules/hello/1.1.0/hello/admin/plugins/hello/module.properties", "version=1.1.0");
        write(marketFolder, "modules/hello/1.1.0/hello/admin/plugins/hello/lib/hello.jar", "jar");
        write(
            marketFolder,
            "modules/postgresql/1.0.0/postgresql/admin/plugins/postgresql/lib/postgresql-42.7.0.jar",
            "driver"
        );
        write(marketFolder, "platforms/1.0.1/ezyplatform/update-files.txt", "settings/platform.properties");
        write(marketFolder, "platforms/1.0.1/ezyplatform/update.sh", "echo new update");
        // Marking only update.sh executable lets the update test check that the bit is carried to
        // the home while installer.jar stays non-executable.
        assertTrue(marketFolder.resolve("platforms/1.0.1/ezyplatform/update.sh").toFile().setExecutable(true));
        write(marketFolder, "platforms/1.0.1/ezyplatform/update.bat", "rem new update");
        write(marketFolder, "platforms/1.0.1/ezyplatform/tools/installer.jar", "installer");
        // Port 0 lets the server bind any free port; getPort returns the one it got.
        market = new MarketServer(0, marketFolder);
        market.start();
        marketUrl = "http://127.0.0.1:" + market.getPort();

        cli = new CliHome(folder.resolve("home"));
        // Home version 1.0.0 is below the market's 1.0.1, so update has a newer platform to fetch.
        cli.write("settings/platform.properties", "ezyplatform.version=1.0.0");
        trustMarketRootKey(Files.readString(marketFolder.resolve("root-public-key.txt")));
    }

    @AfterEach
    public void tearDown() {
        market.stop();
    }

    @Test
    public void installPutsLatestModuleInItsFolder() throws Exception {
        // The second install uses "-i", checking that the short flag reaches the same command and
        // sees the module already present.
        assertTrue(cli.run("install", "hello").contains("hello installed successfully"));
        assertEquals("version=1.1.0", cli.read("admin/plugins/hello/module.properties"));
        // ls must print the module name indented by four spaces on its own line.
        assertTrue(cli.run("ls").contains("    hello\n"));
        assertTrue(cli.run("-i", "hello").contains("hello is already installed"));
    }

    @Test
    public void installPostgresqlActivatesPluginAndCopiesDriver() throws Exception {
        cli.run("install-postgresql");
        assertEquals("driver", cli.read("external/lib/postgresql-42.7.0.jar"));
        // Only the presence of an active entry in the admin runtime plugins file is checked.
        assertTrue(cli.read(".runtime/admin/plugins.txt").contains("\"active\" : true"));
    }

    @Test
    public void updateDownloadsNewerPlatform() throws Exception {
        assertTrue(cli.run("update").contains("ezyplatform updated to version 1.0.1"));
        // The platform is staged under upload/platforms/ezyplatform, while update.sh and tools are
        // written into the home itself.
        assertEquals("settings/platform.properties", cli.read("upload/platforms/ezyplatform/update-files.txt"));
        assertEquals("echo new update", cli.read("update.sh"));
        assertTrue(Files.isExecutable(cli.home.resolve("update.sh")));
        assertFalse(Files.isExecutable(cli.home.resolve("tools/installer.jar")));
        assertEquals("installer", cli.read("tools/installer.jar"));
    }

    @Test
    public void updateModulesStagesNewerVersion() throws Exception {
        cli.write("admin/plugins/hello/module.properties", "version=1.0.0");
        // The home holds hello 1.0.0 and the market 1.1.0, so exactly one of one modules is
        // updated.
        assertTrue(cli.run("ums").contains("Updated 1/1 module(s)"));
        // Unlike the platform update, this list ends with a newline and names the module folder,
        // and the new files are staged rather than written over admin/plugins/hello.
        assertEquals("admin/plugins/hello\n", cli.read("upload/platforms/ezyplatform/update-files.txt"));
        assertEquals(
            "version=1.1.0",
            cli.read("upload/platforms/ezyplatform/admin/plugins/hello/module.properties")
        );
    }

    @Test
    public void moduleMissingFromMarketIsNotInstalled() throws Exception {
        // The market has no module named nothere, so the CLI output must name
        // signatureUnavailable.
        assertTrue(cli.run("install", "nothere").contains("signatureUnavailable"));
        assertFalse(cli.exists("admin/plugins/nothere"));
    }

    @Test
    public void marketWithoutRootKeysIsUntrusted() throws Exception {
        // Overwrites the config from setUp with a market.url but no root keys.
        cli.write("admin/settings/config.properties", "market.url=" + marketUrl + "\n");
        assertTrue(cli.run("install", "hello").contains("untrustedMarket"));
        assertFalse(cli.exists("admin/plugins/hello"));
    }

    @Test
    public void keyListSignedByAnotherRootIsRefused() throws Exception {
        // A freshly generated key is unrelated to the market's root, so the market's signed key
        // list cannot be verified against it.
        trustMarketRootKey(PackageSigningKeys.toBase64(PackageSigningKeys.generateKeyPair().getPublic()));
        assertTrue(cli.run("install", "hello").contains("InvalidPackageSignatureException"));
        assertFalse(cli.exists("admin/plugins/hello"));
    }

    /**
     * Each entry pairs a market URL with a Base64 root public key, separated by a space; the whole
     * config file is replaced.
     */
    private void trustMarketRootKey(String rootKey) throws Exception {
        cli.write(
            "admin/settings/config.properties",
            "market.url=" + marketUrl + "\n"
                + "market.signing_root_public_keys=" + marketUrl + " " + rootKey + "\n"
        );
    }

    /**
     * Same as CliHome.write, but relative to any folder, used here for the market side.
     */
    private static void write(Path folder, String path, String content) throws Exception {
        Path file = folder.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }
}
