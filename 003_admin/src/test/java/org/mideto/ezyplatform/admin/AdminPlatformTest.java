/*
 * Drives the platform update end to end: the admin sees 1.0.1 through a local proxy, refuses the
 * download while the proxy alters bytes, downloads it cleanly, installs it, then recovers the
 * backup of the replaced files and installs that. Setup runs in two steps. The BeforeAllCallback
 * builds the package, starts the MarketServer and the proxy, and sets market.url, the root key and
 * version 1.0.0. @BeforeAll prepareHome then makes the token, cleans the home and writes cli.sh,
 * the old theme, update.sh and the installer. Installs finish asynchronously, so await polls the
 * installer's history log.
 */
package org.mideto.ezyplatform.admin;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.validator.AdminPlatformValidator;
import org.mideto.stubs.market.MarketServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The platform update of a signed-in super admin: the market stand-in serves 1.0.1, newer than the
 * running 1.0.0, whose update replaces web/themes/demo. The home's cli.sh is a stand-in that runs
 * update.sh for "run-update" and ignores the rest; update.sh runs the real installer jar from
 * 005_installer/target, shipped in the package's tools/. The admin reaches the market through a
 * proxy that alters the zips it downloads while tampering is on.
 */
public class AdminPlatformTest extends AdminTestBase {

    /**
     * Its content, "old" or "new", shows which version's files are in place.
     */
    private static final String THEME = "web/themes/demo/theme.txt";
    /**
     * Folder holding the downloaded package; it must be absent after a refused download and after
     * an install.
     */
    private static final String UPLOAD = "upload/platforms/ezyplatform";

    private static MarketServer marketServer;
    private static HttpServer proxy;
    /**
     * volatile because the proxy's handler threads read it while the test thread switches it.
     */
    private static volatile boolean tampering;
    /**
     * Set once in prepareHome and used by every request the tests make.
     */
    private static String token;

    /**
     * Runs before the admin boots, so that it reads this market.url and platform version.
     */
    @RegisterExtension
    static final BeforeAllCallback MARKET = context -> {
        Path marketFolder = Files.createTempDirectory("market");
        Path platform = marketFolder.resolve("platforms/1.0.1/ezyplatform");
        // update-files.txt names the paths the update replaces; after recovery the same single
        // line is expected in the upload folder.
        write(platform.resolve("update-files.txt"), "web/themes/demo\n");
        write(platform.resolve(THEME), "new");
        // The package declares no java.version, so the compatibility check passes for it.
        write(platform.resolve("settings/platform.properties"), "ezyplatform.version=1.0.1\n");
        // The "-- new table" line is expected to be dropped from what /api/v1/platform/sql
        // returns.
        write(platform.resolve("admin/resources/scripts/tables-2.sql"), "-- new table\nCREATE TABLE t2 (id INT);\n");
        // The package carries its own update.sh and installer jar in tools/.
        copyUpdateScriptAndInstaller(platform);
        marketServer = new MarketServer(0, marketFolder);
        marketServer.start();
        proxy = startProxy("http://127.0.0.1:" + marketServer.getPort());
        String proxyUrl = "http://127.0.0.1:" + proxy.getAddress().getPort();
        // The admin reaches the market only through the proxy, so the root key is listed for the
        // proxy's URL.
        System.setProperty("market.url", proxyUrl);
        System.setProperty(
            "market.signing_root_public_keys",
            proxyUrl + " " + Files.readString(marketFolder.resolve("root-public-key.txt"))
        );
        // Sets the running version to 1.0.0, below the 1.0.1 offered.
        System.setProperty("ezyplatform.version", "1.0.0");
    };

    @BeforeAll
    public static void prepareHome() throws Exception {
        token = accessTokenOf(newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId()));
        cleanHome();
        // The first line puts the test JVM's bin folder first on PATH, so update.sh finds its java
        // command.
        write(
            Paths.get("cli.sh"),
            "export PATH=\"" + Paths.get(System.getProperty("java.home"), "bin") + ":$PATH\"\n"
                + "if [ \"$1\" = run-update ]; then bash update.sh; fi\n"
        );
        write(Paths.get(THEME), "old");
        // Paths.get("") is the working directory, used here as the home.
        copyUpdateScriptAndInstaller(Paths.get(""));
    }

    @AfterAll
    public static void stopMarket() throws Exception {
        marketServer.stop();
        proxy.stop(0);
        System.clearProperty("market.url");
        System.clearProperty("market.signing_root_public_keys");
        System.clearProperty("ezyplatform.version");
        cleanHome();
    }

    private static void cleanHome() throws Exception {
        // Backups, the upload folder and the theme are removed before and after the class, so
        // backup lists and theme contents start fresh.
        for (String folder : new String[] {"backup", UPLOAD, "web/themes/demo"}) {
            deleteFolder(Paths.get(folder));
        }
    }

    @Test
    public void newerVersionIsDownloadedInstalledAndItsBackupRecovered() throws Exception {
        // Waits up to 60 s for the admin to report 1.0.1 as the latest version before any download
        // is attempted.
        await(() -> "1.0.1".equals(json(get("/api/v1/platform/version", token)).get("latestVersion")));
        assertEquals("1.0.0", json(get("/api/v1/platform/version", token)).get("currentVersion"));

        tampering = true;
        // With tampering on, the download fails with 500 naming InvalidPackageSignatureException,
        // and no upload folder is left behind.
        assertTrue(expect(500, "POST", "/api/v1/platform/download").body().contains("InvalidPackageSignatureException"));
        assertFalse(Files.exists(Paths.get(UPLOAD)));
        tampering = false;
        expect(204, "POST", "/api/v1/platform/download");
        assertTrue(get("/ezyplatform", token).body().contains("<dd>1.0.1</dd>"));
        assertEquals("CREATE TABLE t2 (id INT);", get("/api/v1/platform/sql", token).body().trim());

        // Counts finished installations first, because install returns at once and completion is
        // seen only in the log.
        int installations = installations();
        expect(204, "POST", "/api/v1/platform/prepare-to-install");
        expect(204, "POST", "/api/v1/platform/install");
        await(() -> installations() == installations + 1);
        assertEquals("new", read(THEME));
        assertFalse(Files.exists(Paths.get(UPLOAD)));

        // Backup names are sorted; the test relies on the first entry being the backup this
        // install made, which holds the old theme.
        List<String> backups = listBackups();
        assertFalse(backups.isEmpty());
        String backup = backups.get(0);
        assertEquals("old", read("backup/" + backup + "/" + THEME));
        assertTrue(get("/ezyplatform/history", token).body().contains(backup));

        // Recovery removes the backup and puts its files back into the upload folder, so the next
        // install restores "old".
        expect(204, "POST", "/api/v1/platform/backups/" + backup + "/recover");
        assertFalse(listBackups().contains(backup));
        assertEquals("web/themes/demo", read(UPLOAD + "/update-files.txt").trim());
        assertTrue(get("/ezyplatform/history", token).body().contains("<p>ezyplatform.history.recovery_ready</p>"));
        expect(204, "POST", "/api/v1/platform/install");
        await(() -> installations() == installations + 2);
        assertEquals("old", read(THEME));
    }

    @Test
    public void downloadedPlatformNeedingANewerJavaAndBackupNames() throws Exception {
        // Writes its own downloaded package requiring Java 99, independent of the market download.
        write(Paths.get(UPLOAD, "settings/platform.properties"), "ezyplatform.version=1.0.2\njava.version=99\n");
        // prepare-to-install refuses with 400, naming the incompatibility and the required
        // version; install is refused the same way.
        Map<String, Object> error = json(expect(400, "POST", "/api/v1/platform/prepare-to-install"));
        assertEquals("notCompatible", error.get("javaVersion"));
        assertEquals("99", error.get("requiredJavaVersion"));
        expect(400, "POST", "/api/v1/platform/install");
        // Deleting the downloaded platform makes a later install answer 404 with newPlatform
        // notFound.
        expect(204, "DELETE", "/api/v1/platform");
        assertEquals("{\"newPlatform\":\"notFound\"}", expect(404, "POST", "/api/v1/platform/install").body());

        AdminPlatformValidator validator = bean(AdminPlatformValidator.class);
        // Arguments are the platform version, the required Java version and the running one: no
        // requirement passes, a required 17 is met by 17.0.2, and 21 is not.
        validator.validateJavaVersion("1.0.2", null, "17.0.2");
        validator.validateJavaVersion("1.0.2", "17", "17.0.2");
        assertThrows(HttpBadRequestException.class, () -> validator.validateJavaVersion("1.0.2", "21", "17.0.2"));

        // A name starting with "." is refused as invalid, while a well-formed name with no backup
        // answers 404.
        assertEquals("{\"versionName\":\"invalid\"}",
            expect(400, "DELETE", "/api/v1/platform/backups/.hidden").body());
        assertEquals("{\"backup\":\"notFound\"}",
            expect(404, "POST", "/api/v1/platform/backups/2000-01-01T00-00-00/recover").body());
    }

    /**
     * Always sends the class's token and no body.
     */
    private static HttpResponse<String> expect(int status, String method, String path) throws Exception {
        HttpResponse<String> response = call(method, path, token, null);
        assertEquals(status, response.statusCode(), method + " " + path + ": " + response.body());
        return response;
    }

    private static List<String> listBackups() throws Exception {
        // Files.list throws when no backup folder exists; the callers run only after an install
        // has made one.
        try (Stream<Path> folders = Files.list(Paths.get("backup"))) {
            return folders.map(it -> it.getFileName().toString()).sorted().collect(Collectors.toList());
        }
    }

    /**
     * How many installations the installer has finished, from its history in the home's logs.
     */
    private static int installations() throws Exception {
        // Splitting with limit -1 keeps trailing empty pieces, so the count is pieces minus one:
        // two finish lines give 3 pieces, which counts as 2. A missing log reads as "", giving 0.
        return read("logs/cli-history.txt").split("finish ezyplatform installation", -1).length - 1;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 200 ms for up to 60 s; the final assertTrue checks the condition once more,
        // so a timeout fails the test.
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertTrue(condition.call());
    }

    /**
     * Passes requests on to the market; while tampering is on, a byte of each download is changed.
     */
    private static HttpServer startProxy(String marketUrl) throws Exception {
        // Like the proxy in the modules test, except that only Content-Disposition is copied and
        // bytes change only while tampering is set.
        HttpClient client = HttpClient.newHttpClient();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                HttpResponse<byte[]> response = client.send(
                    HttpRequest.newBuilder(URI.create(marketUrl + exchange.getRequestURI())).build(),
                    HttpResponse.BodyHandlers.ofByteArray()
                );
                byte[] body = response.body();
                if (tampering && exchange.getRequestURI().getPath().endsWith("/download")) {
                    // Flips the lowest bit of the middle byte; an empty body would throw and end
                    // in the 502 branch.
                    body[body.length / 2] ^= 1;
                }
                response.headers().firstValue("Content-Disposition")
                    .ifPresent(it -> exchange.getResponseHeaders().set("Content-Disposition", it));
                exchange.sendResponseHeaders(response.statusCode(), body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(502, -1);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /**
     * The home's update.sh and the installer jar, into a home or a platform package.
     */
    private static void copyUpdateScriptAndInstaller(Path folder) throws Exception {
        // basedir defaults to the working directory; the update script and installer are taken
        // from sibling modules relative to it.
        Path basedir = Paths.get(System.getProperty("basedir", "."));
        Files.createDirectories(folder.resolve("tools"));
        Files.copy(basedir.resolve("../004_cli/src/main/home/update.sh"), folder.resolve("update.sh"),
            StandardCopyOption.REPLACE_EXISTING);
        try (Stream<Path> jars = Files.list(basedir.resolve("../005_installer/target"))) {
            // Takes the first file named installer-*.jar; orElseThrow fails the setup when no
            // installer jar has been built.
            Path installer = jars
                .filter(it -> it.getFileName().toString().matches("installer-.*\\.jar"))
                .findFirst()
                .orElseThrow();
            Files.copy(installer, folder.resolve("tools").resolve(installer.getFileName()),
                StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static String read(String path) throws Exception {
        // A missing file reads as "", which the callers count as no installations or as a failed
        // comparison.
        return Files.exists(Paths.get(path)) ? Files.readString(Paths.get(path)) : "";
    }

    private static void write(Path file, String content) throws Exception {
        // A bare file name such as cli.sh has no parent, so no folder is created for it.
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        Files.writeString(file, content);
    }

    private static void deleteFolder(Path folder) throws Exception {
        // Deletes in reverse walk order, children before their parents; a missing folder is
        // skipped.
        if (Files.exists(folder)) {
            try (Stream<Path> files = Files.walk(folder)) {
                for (Path file : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(file);
                }
            }
        }
    }
}
