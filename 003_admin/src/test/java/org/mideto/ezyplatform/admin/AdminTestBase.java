/*
 * Gives every admin test class one running admin application, started before its tests and stopped
 * after them, plus helpers that reach it from outside. startAdmin sets system properties, creates
 * the schema tables and writes plug-in files before booting, so they are in place when the
 * application starts. The static bootstrap is the shared state: bean, uri and every request helper
 * use it, so they only work between startAdmin and stopAdmin. call and get send independent
 * requests that authenticate by the adminAccessToken header, while Browser keeps cookies across
 * its requests for page and form flows.
 */
package org.mideto.ezyplatform.admin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyhttp.server.boot.EzyHttpApplicationBootstrap;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.mideto.ezyplatform.admin.model.AddAdminModel;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.entity.AdminStatus;
import org.mideto.ezyplatform.model.AdminModel;

/**
 * Boots the real AdminStartup once per test class on a free port, against the database of
 * TEST_DB_URL, TEST_DB_USERNAME and TEST_DB_PASSWORD with the shipped schema loaded, and calls it
 * over HTTP. Admins are made through the admin's own service, as the README shows for the first one.
 * The test home holds one active admin plug-in, test-plugin, whose index controller is the
 * fixture package's.
 */
public abstract class AdminTestBase {

    /**
     * The one password newAdmin gives every admin, which tests send to sign in.
     */
    protected static final String PASSWORD = "secret-123";
    protected static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    /**
     * Shared by call and get; it has no cookie handler, so no session carries from one request to
     * the next.
     */
    private static final HttpClient HTTP_CLIENT = HttpClient.newHttpClient();

    protected static EzyHttpApplicationBootstrap bootstrap;
    /**
     * Records whether startAdmin set market.url itself, so stopAdmin clears only its own value and
     * leaves one given from outside.
     */
    private static boolean localMarketUrlSet;

    @BeforeAll
    public static void startAdmin() throws Exception {
        String url = System.getenv("TEST_DB_URL");
        String username = System.getenv("TEST_DB_USERNAME");
        String password = System.getenv("TEST_DB_PASSWORD");
        // Port 0 lets the server take a free port; uri asks the bootstrap for the real one.
        System.setProperty("server.port", "0");
        // no market unless a test starts the stand-in: a closed port on this machine
        localMarketUrlSet = System.getProperty("market.url") == null;
        if (localMarketUrlSet) {
            System.setProperty("market.url", "http://127.0.0.1:1");
        }
        System.setProperty("datasource.driver_class_name", "org.mariadb.jdbc.Driver");
        System.setProperty("datasource.jdbc_url", url);
        System.setProperty("datasource.username", username);
        System.setProperty("datasource.password", password);
        String script = new String(
            Files.readAllBytes(
                Paths.get(
                    System.getProperty("basedir", "."),
                    "../004_cli/src/main/home/admin/resources/scripts/tables-1.sql"
                )
            ),
            StandardCharsets.UTF_8
        );
        try (Connection connection = DriverManager.getConnection(url, username, password);
             Statement statement = connection.createStatement()) {
            // Whole-line -- comments are removed first (multiline mode makes ^ and $ match at each
            // line), then the script is split at every semicolon and only pieces holding CREATE
            // TABLE run; any other statement in the script is skipped.
            for (String sql : script.replaceAll("(?m)^--.*$", "").split(";")) {
                if (sql.contains("CREATE TABLE")) {
                    statement.execute(sql);
                }
            }
        }
        // These paths are relative to the working directory and register test-plugin as active,
        // with its module pointing at the fixture package.
        write("admin/plugins/test-plugin/module.properties", "package=org.mideto.ezyplatform.admin.fixture\n");
        write("admin/plugins/test-plugin/menus.properties", "main.test=/\nmain.test.overview=overview\n");
        write(".runtime/admin/plugins.txt", "[{\"name\": \"test-plugin\", \"active\": true}]");
        bootstrap = EzyHttpApplicationBootstrap.start(AdminStartup.class);
    }

    @AfterAll
    public static void stopAdmin() throws Exception {
        // The null check covers a startAdmin that failed before the bootstrap was set.
        if (bootstrap != null) {
            bootstrap.stop();
            bootstrap = null;
        }
        if (localMarketUrlSet) {
            System.clearProperty("market.url");
        }
    }

    private static void write(String path, String content) throws Exception {
        // Creates missing parent folders first; each path passed in has a folder part, so
        // getParent is not null.
        Files.createDirectories(Paths.get(path).getParent());
        Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
    }

    protected static <T> T bean(Class<T> type) {
        // Looks the bean up in the running application, so it needs startAdmin to have run.
        return bootstrap.getBeanContext().getBeanCast(type);
    }

    /**
     * A new activated admin with the roles, made by the admin's own service.
     */
    protected static AdminModel newAdmin(Long... roleIds) {
        // A letter followed by 16 hex digits from a random UUID, 17 characters in all, so
        // usernames do not clash across tests and runs on the same database.
        String name = "a" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        return bean(AdminAdminService.class).addAdmin(
            AddAdminModel.builder()
                .username(name)
                .email(name + "@example.com")
                .displayName(name)
                .password(PASSWORD)
                .status(AdminStatus.ACTIVATED.toString())
                .roleIds(new HashSet<>(Arrays.asList(roleIds)))
                .build()
        );
    }

    protected static String accessTokenOf(AdminModel admin) {
        return bean(AdminAdminService.class)
            .getOrCreateAccessTokenByAdminId(admin.getId())
            .getAccessToken();
    }

    protected static URI uri(String path) {
        return URI.create("http://127.0.0.1:" + bootstrap.getPort() + path);
    }

    protected static HttpResponse<String> call(
        String method,
        String path,
        String accessToken,
        String jsonBody
    ) throws Exception {
        // A null body sends no body and no Content-Type; a null token sends the request without
        // the adminAccessToken header.
        HttpRequest.Builder builder = HttpRequest.newBuilder(uri(path)).method(
            method,
            jsonBody == null
                ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofString(jsonBody)
        );
        if (jsonBody != null) {
            builder.header("Content-Type", "application/json");
        }
        if (accessToken != null) {
            builder.header("adminAccessToken", accessToken);
        }
        return HTTP_CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString());
    }

    protected static HttpResponse<String> get(String path, String accessToken) throws Exception {
        return call("GET", path, accessToken, null);
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> json(HttpResponse<String> response) throws Exception {
        // Reads the body as a JSON object; routes that answer with an array need a helper that
        // reads Object instead.
        return OBJECT_MAPPER.readValue(response.body(), Map.class);
    }

    /**
     * A client that keeps its cookies and does not follow redirects, as a browser's page would
     * see them one by one.
     */
    protected static final class Browser {

        /**
         * HttpClient does not follow redirects unless told to, so tests see each 302 and its
         * Location, while the CookieManager keeps what the server sets.
         */
        private final HttpClient client = HttpClient.newBuilder()
            .cookieHandler(new CookieManager())
            .build();

        public HttpResponse<String> get(String path) throws Exception {
            return client.send(
                HttpRequest.newBuilder(uri(path)).build(),
                HttpResponse.BodyHandlers.ofString()
            );
        }

        public HttpResponse<String> post(String path, Map<String, String> form) throws Exception {
            // Only values are URL-encoded; keys are sent as given.
            String body = form.entrySet().stream()
                .map(it -> it.getKey() + "=" + URLEncoder.encode(it.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
            return client.send(
                HttpRequest.newBuilder(uri(path))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(body))
                    .build(),
                HttpResponse.BodyHandlers.ofString()
            );
        }

        public String cookie(String name) {
            // The cookie handler set in the builder is always present; the first cookie with the
            // name wins, and null means none is stored.
            return ((CookieManager) client.cookieHandler().get()).getCookieStore().getCookies()
                .stream()
                .filter(it -> it.getName().equals(name))
                .map(java.net.HttpCookie::getValue)
                .findFirst()
                .orElse(null);
        }
    }
}
