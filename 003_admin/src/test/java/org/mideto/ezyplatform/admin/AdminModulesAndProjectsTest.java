/*
 * Tests module and project handling through the admin's HTTP API: installing packages from a
 * MarketServer built in a temporary folder, listing, activating, deactivating and deleting them,
 * uploading module zips, refusing a package whose bytes were altered, and paging run-script
 * histories. The registered BeforeAllCallback writes the market folder, starts the MarketServer
 * and a local proxy in front of it, and publishes both URLs with the market's root key as system
 * properties; @AfterAll stops both servers and clears those properties. The module folders under
 * the working directory are wiped before and after the class, and the private helpers build
 * requests on top of call, get and json.
 */
package org.mideto.ezyplatform.admin;

import com.sun.net.httpserver.HttpServer;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.mideto.ezyplatform.admin.model.RunScriptHistoryModel;
import org.mideto.ezyplatform.admin.pagination.RunScriptHistoryFilter;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminPaginationRunScriptHistoryService;
import org.mideto.ezyplatform.admin.service.AdminProjectService;
import org.mideto.ezyplatform.admin.service.AdminRunScriptHistoryService;
import org.mideto.ezyplatform.admin.validator.AdminModulesValidator;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.stubs.market.MarketServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Modules and projects of a signed-in super admin: alpha (a web plug-in with an SQL script) and
 * beta (a socket plug-in) come from the market stand-in, trusted through its root key; a proxy in
 * front of the stand-in hands out alpha's zip with one byte changed.
 */
public class AdminModulesAndProjectsTest extends AdminTestBase {

    /**
     * Install targets of the four test modules, relative to the working directory; deleting them
     * before and after the class keeps files from an earlier run from satisfying or disturbing the
     * existence checks.
     */
    private static final String[] MODULE_FOLDERS = {
        "web/plugins/alpha", "socket/plugins/beta", "web/plugins/gamma", "web/plugins/delta"
    };

    /**
     * Shared by the callback, the tests and the proxy's handler thread, which reads marketUrl on
     * every forwarded request.
     */
    private static MarketServer marketServer;
    private static HttpServer tamperingProxy;
    private static String marketUrl;
    private static String proxyUrl;

    @RegisterExtension
    static final BeforeAllCallback MARKET = context -> {
        for (String folder : MODULE_FOLDERS) {
            deleteFolder(Paths.get(folder));
        }
        Path marketFolder = Files.createTempDirectory("market");
        // Package layout modules/<name>/<version>/<name>/<target folder>; alpha lands under
        // web/plugins, where the install test later looks for its files.
        Path alpha = marketFolder.resolve("modules/alpha/1.0.0/alpha/web/plugins/alpha");
        write(alpha.resolve("module.properties"), "package=org.example.alpha\nproject_name=Alpha\nversion=1.0.0\n");
        write(
            alpha.resolve("resources/scripts/alpha-1.sql"),
            "CREATE TABLE IF NOT EXISTS alpha_items (id BIGINT);\nSELECT 'it\\'s -- kept';\n"
        );
        // beta carries only a package and a version, with no project_name, and installs under
        // socket/plugins.
        write(
            marketFolder.resolve("modules/beta/1.0.0/beta/socket/plugins/beta/module.properties"),
            "package=org.example.beta\nversion=1.0.0\n"
        );
        write(
            marketFolder.resolve("modules/epsilon/1.0.0/epsilon/other/epsilon/module.properties"),
            "package=org.example.epsilon\n"
        );
        // Port 0 lets the system pick a free port, and getPort reports the one actually bound.
        marketServer = new MarketServer(0, marketFolder);
        marketServer.start();
        marketUrl = "http://127.0.0.1:" + marketServer.getPort();
        // The proxy is started after marketUrl is set, because its handler builds every forwarded
        // URI from that field.
        tamperingProxy = startTamperingProxy();
        proxyUrl = "http://127.0.0.1:" + tamperingProxy.getAddress().getPort();
        // One key is listed for both URLs, so a package fetched through the proxy fails only
        // because of its changed byte. The property is a comma-separated list of "url key" pairs.
        String rootKey = Files.readString(marketFolder.resolve("root-public-key.txt"));
        System.setProperty("market.url", marketUrl);
        System.setProperty(
            "market.signing_root_public_keys",
            marketUrl + " " + rootKey + ", " + proxyUrl + " " + rootKey
        );
    };

    /**
     * Stops both servers, clears the two properties set in the callback, and removes whatever the
     * tests installed.
     */
    @AfterAll
    public static void stopMarket() throws Exception {
        marketServer.stop();
        tamperingProxy.stop(0);
        System.clearProperty("market.url");
        System.clearProperty("market.signing_root_public_keys");
        for (String folder : MODULE_FOLDERS) {
            deleteFolder(Paths.get(folder));
        }
    }

    @Test
    public void twoMarketModulesInstalledListedActivatedDeactivatedAndDeleted() throws Exception {
        // Each call creates a new super admin, so tests do not share an account.
        String token = superAdminToken();
        expect(204, "POST", "/api/v1/projects/alpha/1.0.0/install?marketUrl=" + marketUrl, token, null);
        // beta is installed by the version name "latest" rather than a number.
        expect(204, "POST", "/api/v1/projects/beta/latest/install?marketUrl=" + marketUrl, token, null);
        assertTrue(Files.isRegularFile(Paths.get("web/plugins/alpha/resources/scripts/alpha-1.sql")));
        assertTrue(Files.isRegularFile(Paths.get("socket/plugins/beta/module.properties")));
        // Checks the service record as well as the files on disk.
        assertEquals("1.0.0", bean(AdminProjectService.class).getProject("alpha").getVersionName());
        Map<String, Object> alpha = json(expect(200, "GET", "/api/v1/projects/alpha", token, null));
        assertEquals("Alpha", alpha.get("displayName"));
        // The type name matches the web/plugins folder of the package.
        assertEquals("web-plugin", alpha.get("firstModuleTypeName"));
        assertTrue(get("/api/v1/projects/version-status", token).body()
            .contains("{\"projectName\":\"alpha\",\"version\":\"1.0.0\",\"status\":\"INSTALLED\"}"));
        // Installing the same version again is refused with 400 and this exact body.
        assertEquals("{\"status\":\"installed\"}", expect(
            400, "POST", "/api/v1/projects/alpha/1.0.0/install?marketUrl=" + marketUrl, token, null
        ).body());
        // Before activation, alpha is listed only among inactive web modules.
        assertTrue(get("/api/v1/modules?target=web&active=false", token).body().contains("\"name\":\"alpha\""));

        // The activation body names which module types of the project to switch on.
        expect(204, "POST", "/api/v1/projects/alpha/activate", token, "{\"moduleTypes\":[\"web-plugin\"]}");
        expect(204, "POST", "/api/v1/projects/beta/activate", token, "{\"moduleTypes\":[\"socket-plugin\"]}");
        assertTrue(get("/api/v1/modules?target=socket", token).body().contains("\"name\":\"beta\""));
        // Activation records alpha in the runtime list .runtime/web/plugins.txt.
        assertTrue(Files.readString(Paths.get(".runtime/web/plugins.txt")).contains("alpha"));
        Map<String, Object> details = json(expect(200, "GET", "/api/v1/modules/web-plugin/alpha", token, null));
        assertEquals(Boolean.TRUE, details.get("containsSqlScripts"));
        String sql = get("/api/v1/projects/alpha/sql", token).body();
        // The quote escape and the "--" inside the literal come back intact, so that text is not
        // treated as an SQL comment.
        assertTrue(sql.contains("alpha_items") && sql.contains("'it\\'s -- kept'"), sql);
        assertEquals("[\"web-plugin\"]", get("/api/v1/projects/alpha/module-types?active=true", token).body());
        // Each admin page must render with 200; the response body is put into the failure message.
        for (String page : new String[] {
            "/plugins", "/web-plugins", "/socket-plugins", "/admin-plugins", "/web-plugins/alpha",
            "/socket-plugins/beta", "/modules/alpha", "/modules/add?type=web-plugin"
        }) {
            HttpResponse<String> response = get(page, token);
            assertEquals(200, response.statusCode(), page + ": " + response.body());
        }
        assertTrue(get("/web-plugins", token).body().contains("href=\"/web-plugins/alpha\""));

        String webPlugin = "{\"moduleTypes\":[\"web-plugin\"]}";
        // Deleting a project while its module type is active is refused with 403, so deactivation
        // has to come first.
        assertTrue(expect(403, "DELETE", "/api/v1/projects/alpha", token, webPlugin).body()
            .contains("deleteActivatingModuleTypes"));
        expect(204, "POST", "/api/v1/projects/alpha/deactivate", token, webPlugin);
        expect(204, "POST", "/api/v1/projects/beta/deactivate", token, "{\"moduleTypes\":[\"socket-plugin\"]}");
        assertFalse(get("/api/v1/modules?target=web", token).body().contains("\"name\":\"alpha\""));
        // After deactivation the same delete succeeds and removes the folders, the project record
        // and the project's GET route (404).
        expect(204, "DELETE", "/api/v1/projects/alpha", token, webPlugin);
        expect(204, "DELETE", "/api/v1/projects/beta", token, "{\"moduleTypes\":[\"socket-plugin\"]}");
        assertFalse(Files.exists(Paths.get("web/plugins/alpha")));
        assertFalse(Files.exists(Paths.get("socket/plugins/beta")));
        assertNull(bean(AdminProjectService.class).getProject("alpha"));
        expect(404, "GET", "/api/v1/projects/alpha", token, null);
    }

    @Test
    public void uploadedModuleZipIsInstalledAndABadOneRefused() throws Exception {
        String token = superAdminToken();
        // A single entry whose top folder "gamma" gives the project name reported in the response.
        HttpResponse<String> uploaded = upload(
            "gamma-1.0.0.zip",
            zip("gamma/web/plugins/gamma/module.properties", "package=org.example.gamma\n"),
            token
        );
        assertEquals(200, uploaded.statusCode(), uploaded.body());
        assertEquals("gamma", json(uploaded).get("projectName"));
        assertTrue(Files.isRegularFile(Paths.get("web/plugins/gamma/module.properties")));
        assertEquals("1.0.0", bean(AdminProjectService.class).getProject("gamma").getVersionName());
        assertEquals("gamma", json(get("/api/v1/projects/gamma", token)).get("name"));

        // delta's only entry sits under "other", so the upload is refused with 400 and no folder
        // is created.
        HttpResponse<String> refused = upload(
            "delta-1.0.0.zip",
            zip("delta/other/delta/module.properties", "package=org.example.delta\n"),
            token
        );
        assertEquals(400, refused.statusCode(), refused.body());
        assertEquals("The bundle contains unknown folder: other", json(refused).get("fileContent"));
        assertFalse(Files.exists(Paths.get("web/plugins/delta")));
        // Removes gamma's project record through the service; its folder goes with MODULE_FOLDERS
        // in @AfterAll.
        bean(AdminProjectService.class).removeProject("gamma");
    }

    @Test
    public void tamperedPackageAndUnknownProject() throws Exception {
        String token = superAdminToken();
        // Installing alpha through the proxy gets the altered zip; the admin answers 500 naming
        // InvalidPackageSignatureException.
        HttpResponse<String> tampered = call(
            "POST", "/api/v1/projects/alpha/1.0.0/install?marketUrl=" + proxyUrl, token, null
        );
        assertEquals(500, tampered.statusCode(), tampered.body());
        assertTrue(tampered.body().contains("InvalidPackageSignatureException"), tampered.body());
        assertFalse(Files.exists(Paths.get("web/plugins/alpha")));
        // list() returns null when upload/modules is absent, so either a missing or an empty
        // folder passes.
        String[] leftInUpload = Paths.get("upload/modules").toFile().list();
        assertTrue(leftInUpload == null || leftInUpload.length == 0, Arrays.toString(leftInUpload));
        // epsilon's "other" folder is refused at install time with the message keyed
        // "installation" (the upload path keys it "fileContent").
        assertEquals("The bundle contains unknown folder: other", json(expect(
            400, "POST", "/api/v1/projects/epsilon/1.0.0/install?marketUrl=" + marketUrl, token, null
        )).get("installation"));

        // An unknown project name gives 404 on activation, on both GETs and on module details.
        assertEquals("{\"project\":\"notFound\"}", expect(
            404, "POST", "/api/v1/projects/nothing/activate", token, "{\"moduleTypes\":[\"web-plugin\"]}"
        ).body());
        expect(404, "GET", "/api/v1/projects/nothing", token, null);
        expect(404, "GET", "/api/v1/projects/nothing/module-types", token, null);
        expect(404, "GET", "/api/v1/modules/web-plugin/nothing", token, null);
    }

    @Test
    public void runScriptHistoriesArePagedByModuleNameThenTypeThenScript() throws Exception {
        AdminRunScriptHistoryService histories = bean(AdminRunScriptHistoryService.class);
        // The clock makes the module name unique per run, so these rows do not collide with
        // earlier runs' rows.
        String moduleName = "zz" + System.currentTimeMillis();
        for (String[] it : new String[][] {{"WEB_PLUGIN", "a.sql"}, {"WEB_PLUGIN", "b.sql"}, {"ADMIN_PLUGIN", "c.sql"}}) {
            RunScriptHistoryModel history = RunScriptHistoryModel.builder()
                .moduleName(moduleName).moduleType(it[0]).scriptName(it[1]).build();
            // Saves only rows not already recorded, so a repeated save cannot add duplicates.
            if (!histories.containsScript(history)) {
                histories.saveHistory(history);
            }
        }
        AdminPaginationRunScriptHistoryService pages = bean(AdminPaginationRunScriptHistoryService.class);
        RunScriptHistoryFilter filter = new RunScriptHistoryFilter();
        PaginationModel<RunScriptHistoryModel> first = pages.getFirstPage(filter, null, 2);
        // The second page starts from the first page's next token and holds one item, so the two
        // pages together give three rows.
        PaginationModel<RunScriptHistoryModel> next =
            pages.getNextPage(filter, first.getPageToken().getNext(), 1);
        // The expected order puts WEB_PLUGIN before ADMIN_PLUGIN and, within WEB_PLUGIN, b.sql
        // before a.sql.
        assertEquals(
            List.of("b.sql", "a.sql", "c.sql"),
            Stream.concat(first.getItems().stream(), next.getItems().stream())
                .map(RunScriptHistoryModel::getScriptName)
                .collect(Collectors.toList())
        );
    }

    @Test
    public void moduleDetailsRequestValidation() throws Exception {
        String token = superAdminToken();
        // A module type not in the known set is refused with 400 and this body.
        assertEquals(
            "{\"moduleType\":\"invalid\"}",
            expect(400, "GET", "/api/v1/modules/no-type/alpha", token, null).body()
        );
        // Calls the validator directly: a name of one space counts as missing and raises
        // HttpBadRequestException with data moduleName=required.
        HttpBadRequestException blankName = assertThrows(
            HttpBadRequestException.class,
            () -> bean(AdminModulesValidator.class).validateModuleDetailsRequest("web-plugin", " ")
        );
        assertEquals(Map.of("moduleName", "required"), blankName.getData());
    }

    private static String superAdminToken() {
        // Creates a new admin in the super admin role and returns its access token.
        return accessTokenOf(newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId()));
    }

    private static HttpResponse<String> expect(
        int status,
        String method,
        String path,
        String token,
        String body
    ) throws Exception {
        HttpResponse<String> response = call(method, path, token, body);
        // The failure message carries method, path and response body for diagnosis.
        assertEquals(status, response.statusCode(), method + " " + path + ": " + response.body());
        return response;
    }

    private static HttpResponse<String> upload(String fileName, byte[] content, String token)
        throws Exception {
        // nanoTime makes the boundary differ between uploads; the zip bytes are not checked for
        // it.
        String boundary = "boundary" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // One multipart part named "file" with the given file name, then the raw zip bytes, then
        // the closing boundary ending in "--".
        body.write((
            "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + fileName + "\"\r\nContent-Type: application/zip\r\n\r\n"
        ).getBytes(StandardCharsets.UTF_8));
        body.write(content);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // Sent with the token in the adminAccessToken header to the upload route.
        return HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(uri("/api/v1/projects/upload"))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("adminAccessToken", token)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
                .build(),
            HttpResponse.BodyHandlers.ofString()
        );
    }

    private static byte[] zip(String entry, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the ZipOutputStream writes the central directory, so toByteArray is read only
        // after the try block; otherwise the bytes would not form a complete zip.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /**
     * Forwards every request to the market stand-in and answers what it answers, except that a
     * download's first byte after the zip header is changed.
     */
    private static HttpServer startTamperingProxy() throws Exception {
        // Listens on a free loopback port and forwards each request as a GET built from marketUrl
        // plus the incoming URI; request headers and body are not passed on.
        HttpClient client = HttpClient.newHttpClient();
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            try {
                HttpResponse<byte[]> response = client.send(
                    HttpRequest.newBuilder(URI.create(marketUrl + exchange.getRequestURI())).build(),
                    HttpResponse.BodyHandlers.ofByteArray()
                );
                byte[] body = response.body();
                if (exchange.getRequestURI().getPath().endsWith("/download")) {
                    // Flips the lowest bit of the middle byte, for example index 500 of a
                    // 1000-byte zip; an empty body makes index 0 throw, which ends in the 502
                    // branch.
                    body[body.length / 2] ^= 1;
                }
                // Only Content-Type and Content-Disposition are copied; the length comes from
                // sendResponseHeaders.
                response.headers().map().forEach((name, values) -> {
                    if (name.equalsIgnoreCase("Content-Type") || name.equalsIgnoreCase("Content-Disposition")) {
                        exchange.getResponseHeaders().put(name, values);
                    }
                });
                exchange.sendResponseHeaders(response.statusCode(), body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                // A length of -1 sends no body, then the exchange is closed.
                exchange.sendResponseHeaders(502, -1);
                exchange.close();
            }
        });
        proxy.start();
        return proxy;
    }

    private static void write(Path path, String content) throws Exception {
        // Creates missing parent folders first, so callers can write deep paths in one call.
        Files.createDirectories(path.getParent());
        Files.write(path, content.getBytes(StandardCharsets.UTF_8));
    }

    private static void deleteFolder(Path folder) throws Exception {
        // A missing folder is a no-op.
        if (!Files.exists(folder)) {
            return;
        }
        try (Stream<Path> files = Files.walk(folder)) {
            // Reverse order visits children before their parents, so each folder is already empty
            // when it is deleted.
            for (Path file : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(file);
            }
        }
    }
}
