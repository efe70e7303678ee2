/*
 * Boots the web program once per test class and gives its tests helpers to reach it. startWeb
 * works in a fixed order: it starts the MarketServer first, because its bound port goes into
 * market.url. It then sets the system properties, creates the schema tables, seeds the test role
 * and the statistics setting, and only then boots WebStartup, which reads all of these on start.
 * stopWeb stops both servers and deletes the settings the tests may have changed. Every helper
 * goes through the static bootstrap, so helpers work only between the two.
 */
package org.mideto.ezyplatform.web;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyhttp.server.boot.EzyHttpApplicationBootstrap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.mideto.ezyplatform.entity.UserStatus;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.web.fixture.TestRoleFeatureConfig;
import org.mideto.ezyplatform.web.model.AddUserModel;
import org.mideto.ezyplatform.web.service.WebUserService;
import org.mideto.stubs.market.MarketServer;

/**
 * Boots the real WebStartup once per test class on a free port, against the database of
 * TEST_DB_URL, TEST_DB_USERNAME and TEST_DB_PASSWORD with the shipped schema loaded, with the
 * market stand-in as its market, and calls it over HTTP. Users and their access tokens are made
 * through the web's own user service. The classes of the fixture package are scanned with the
 * program's own (a role feature config, a feature route and event handlers, as plug-ins add them);
 * the role they grant is added, and sending statistics allowed, before the start.
 */
public abstract class WebTestBase {

    /**
     * The password given to every user made by newUser.
     */
    protected static final String PASSWORD = "secret-123";
    protected static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private static final HttpClient HTTP_CLIENT = HttpClient.newHttpClient();

    /**
     * stopWeb deletes these rows by name rather than restoring earlier values. A setting that
     * existed before the run is therefore gone afterwards, not reset.
     */
    private static final List<String> CHANGED_SETTINGS = Arrays.asList(
        "allow_send_statistics_data",
        "web_allow_media_replacement",
        "web_allow_keeping_replaced_media",
        "web_allow_media_file_size_reduction",
        "web_allow_user_update_media_payment_required",
        "web_allow_permanently_delete_media"
    );

    /**
     * Set by startWeb and cleared by stopWeb. bean and every request helper dereference it.
     */
    protected static EzyHttpApplicationBootstrap bootstrap;
    protected static MarketServer marketServer;

    @BeforeAll
    public static void startWeb() throws Exception {
        // None of the three has a default. System.setProperty rejects a null value, so a missing
        // URL, user name or password stops the start below.
        String url = System.getenv("TEST_DB_URL");
        String username = System.getenv("TEST_DB_USERNAME");
        String password = System.getenv("TEST_DB_PASSWORD");
        // The folder starts empty. The MarketServer writes its root public key file there, and
        // finds no modules or platforms in it.
        Path marketFolder = Files.createTempDirectory("market");
        // Port 0 lets the system pick a free port, which getPort reads back after binding. That is
        // why the server is made before market.url is set.
        marketServer = new MarketServer(0, marketFolder);
        marketServer.start();
        // The web program also binds a free port. Requests find it through bootstrap.getPort().
        System.setProperty("server.port", "0");
        System.setProperty("market.url", "http://127.0.0.1:" + marketServer.getPort());
        System.setProperty("datasource.driver_class_name", "org.mariadb.jdbc.Driver");
        System.setProperty("datasource.jdbc_url", url);
        System.setProperty("datasource.username", username);
        System.setProperty("datasource.password", password);
        // The path is resolved against the basedir property, else the working directory, so the
        // tables come from the CLI module's shipped script.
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
            // Whole lines starting with "--" are removed first, then the text is split at each
            // semicolon, and only pieces containing CREATE TABLE run. For example, "-- users",
            // then "CREATE TABLE a (...);" and "INSERT INTO a ...;" leave two pieces, and only the
            // first is executed.
            for (String sql : script.replaceAll("(?m)^--.*$", "").split(";")) {
                if (sql.contains("CREATE TABLE")) {
                    statement.execute(sql);
                }
            }
        }
        // INSERT IGNORE skips a row that clashes with a unique key. If the name is unique, a
        // second run on the same database keeps the first role row instead of failing.
        try (Connection connection = DriverManager.getConnection(url, username, password);
             PreparedStatement statement = connection.prepareStatement(
                 "INSERT IGNORE INTO ezy_user_role_names (name, display_name) VALUES (?, ?)"
             )) {
            statement.setString(1, TestRoleFeatureConfig.ROLE_NAME);
            statement.setString(2, TestRoleFeatureConfig.ROLE_NAME);
            statement.executeUpdate();
        }
        // The upsert sets the flag to true even when an earlier run or another program left it
        // false. It must come before the boot so that start-up sends statistics.
        try (Connection connection = DriverManager.getConnection(url, username, password);
             PreparedStatement statement = connection.prepareStatement(
                 "INSERT INTO ezy_settings (name, data_type, value) VALUES (?, ?, ?)"
                     + " ON DUPLICATE KEY UPDATE value = VALUES(value)"
             )) {
            statement.setString(1, "allow_send_statistics_data");
            statement.setString(2, "BOOLEAN");
            statement.setString(3, "true");
            statement.executeUpdate();
        }
        // Booted last: WebStartup reads the properties, tables and seeded rows above when it
        // starts.
        bootstrap = EzyHttpApplicationBootstrap.start(WebStartup.class);
    }

    @AfterAll
    public static void stopWeb() throws Exception {
        // Each server is checked for null so that stopWeb still cleans up what was started when
        // startWeb failed part way. Nulling the fields makes a second call do nothing.
        if (bootstrap != null) {
            bootstrap.stop();
            bootstrap = null;
        }
        if (marketServer != null) {
            marketServer.stop();
            marketServer = null;
        }
        // the programs tested after this one find the settings the tests set as they were
        try (Connection connection = DriverManager.getConnection(
                System.getenv("TEST_DB_URL"),
                System.getenv("TEST_DB_USERNAME"),
                System.getenv("TEST_DB_PASSWORD")
             );
             PreparedStatement statement = connection.prepareStatement(
                 "DELETE FROM ezy_settings WHERE name = ?"
             )) {
            // One prepared statement is reused for each name. A name with no row simply deletes
            // nothing.
            for (String name : CHANGED_SETTINGS) {
                statement.setString(1, name);
                statement.executeUpdate();
            }
        }
    }

    protected static <T> T bean(Class<T> type) {
        return bootstrap.getBeanContext().getBeanCast(type);
    }

    /**
     * A new user, signed in: its access token is made by the web's user service.
     */
    protected static SignedInUser newUser() {
        WebUserService userService = bean(WebUserService.class);
        // "u" plus the first 16 hex digits of a random UUID, 17 characters in all. Users from
        // different tests and runs on one database do not clash on name or e-mail.
        String name = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        UserModel user = userService.addUser(
            AddUserModel.builder()
                .username(name)
                .email(name + "@example.com")
                .password(PASSWORD)
                .displayName(name)
                .status(UserStatus.ACTIVATED.toString())
                .build()
        );
        // The user is new, so the token is made here. The same service call returns an existing
        // token when one is already there.
        String accessToken = userService
            .getOrCreateAccessTokenByUserId(user.getId())
            .getAccessToken();
        return new SignedInUser(user.getId(), name, accessToken);
    }

    protected static HttpResponse<String> call(
        String method,
        String uri,
        String accessToken,
        String jsonBody
    ) throws Exception {
        // A null JSON body sends no body at all. Otherwise the string is sent as is.
        HttpRequest.Builder builder = HttpRequest
            .newBuilder(URI.create("http://127.0.0.1:" + bootstrap.getPort() + uri))
            .method(
                method,
                jsonBody == null
                    ? HttpRequest.BodyPublishers.noBody()
                    : HttpRequest.BodyPublishers.ofString(jsonBody)
            );
        // Content-Type is set only when there is a body to describe.
        if (jsonBody != null) {
            builder.header("Content-Type", "application/json");
        }
        if (accessToken != null) {
            // The token travels in the "accessToken" header, the same one download and upload use.
            // A null token sends no header, which the routes treat as not signed in.
            builder.header("accessToken", accessToken);
        }
        return HTTP_CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString());
    }

    protected static HttpResponse<String> get(String uri, String accessToken) throws Exception {
        return call("GET", uri, accessToken, null);
    }

    protected static HttpResponse<byte[]> download(String uri, String accessToken)
        throws Exception {
        // No method is set, so the builder's default GET is used. The body is kept as raw bytes so
        // binary files arrive unchanged.
        HttpRequest.Builder builder = HttpRequest
            .newBuilder(URI.create("http://127.0.0.1:" + bootstrap.getPort() + uri));
        if (accessToken != null) {
            builder.header("accessToken", accessToken);
        }
        return HTTP_CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofByteArray());
    }

    /**
     * Posts the bytes as the multipart part "file".
     */
    protected static HttpResponse<String> upload(
        String uri,
        String accessToken,
        String fileName,
        byte[] content
    ) throws Exception {
        // A fresh UUID in the boundary makes it unlikely to occur inside the file bytes.
        String boundary = "----web-test-" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The part's headers end with a blank line. The raw bytes follow, then a CRLF and the
        // closing boundary marked by a trailing "--".
        body.write(
            ("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n"
            ).getBytes(StandardCharsets.UTF_8)
        );
        body.write(content);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpRequest request = HttpRequest
            .newBuilder(URI.create("http://127.0.0.1:" + bootstrap.getPort() + uri))
            .header("Content-Type", "multipart/form-data; boundary=" + boundary)
            .header("accessToken", accessToken)
            .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
            .build();
        return HTTP_CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
    }

    /**
     * A PNG picture of the size, filled with noise so that its file is not tiny.
     */
    protected static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The seed comes from the size, so the same size gives the same bytes on every run. For
        // width 4 and height 3 the seed is 4 * 31 + 3 = 127.
        Random random = new Random(width * 31L + height);
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // Random ints give uncompressible noise. TYPE_INT_RGB ignores the top byte of
                // each.
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> json(HttpResponse<String> response) throws Exception {
        // The body must be a JSON object, since an array or an empty body fails to parse into a
        // Map. Numbers come back as Integer or Long depending on size.
        return OBJECT_MAPPER.readValue(response.body(), Map.class);
    }

    protected static String toJson(Object value) throws Exception {
        return OBJECT_MAPPER.writeValueAsString(value);
    }

    /**
     * A user made by newUser: its id, user name and the access token the request helpers send.
     */
    protected static final class SignedInUser {
        public final long id;
        public final String username;
        public final String accessToken;

        SignedInUser(long id, String username, String accessToken) {
            this.id = id;
            this.username = username;
            this.accessToken = accessToken;
        }
    }
}
