/*
 * Drives the admin settings HTTP API end to end and then checks what each call stored, through the
 * AdminSettingService bean or by reading files under the working directory. The @BeforeAll method
 * runs once before any test. It signs in a super admin and writes the shell scripts and files the
 * tests rely on. It also fills three static fields that all tests share: the token, a random id
 * suffix and the service bean. Every HTTP call goes through expect, which sends that token and
 * asserts the status. Names, codes and file contents carry the id suffix, so rows left by earlier
 * runs don't cause "duplicated" errors or false matches.
 */
package org.mideto.ezyplatform.admin;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.core.exception.HttpRequestException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.admin.request.AddSettingRequest;
import org.mideto.ezyplatform.admin.request.AddWebLanguageRequest;
import org.mideto.ezyplatform.admin.request.ChangeAccessTokenEncryptionKeyRequest;
import org.mideto.ezyplatform.admin.request.SaveAdminLoginSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveRegularSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveServerSettingsRequest;
import org.mideto.ezyplatform.admin.request.SaveWebsiteSettingsRequest;
import org.mideto.ezyplatform.admin.request.UpdatePropertiesRequest;
import org.mideto.ezyplatform.admin.request.UpdateWebLanguageRequest;
import org.mideto.ezyplatform.admin.request.UpdateWebsocketUrlRequest;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.admin.validator.AdminSettingsValidator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The settings API and pages, web languages, the home's configuration files, encryption, data
 * appenders, dashboards and target control, for a signed-in super admin. The home's cli.sh is a
 * stand-in that runs the target's script of the command ("start web" runs web/start-service.sh),
 * and each target script only records how it was called in calls.txt.
 */
public class AdminSettingsTest extends AdminTestBase {

    /**
     * The default accepted media types, kept so that the regular settings leave media uploads as
     * they were.
     */
    private static final String IMAGE_TYPES =
        "[\"image/jpeg\",\"image/png\",\"image/gif\",\"image/webp\",\"image/bmp\"]";

    /**
     * Access token of the super admin created in signIn; expect and the raw multipart request send
     * it on every call, so it must be set before any test runs.
     */
    private static String token;
    /**
     * Eight hex characters taken from a random UUID; for example "3f2a9c1e-…" gives "3f2a9c1e".
     */
    private static String id;
    /**
     * Used to read and write settings directly, without HTTP, so each test can check what an
     * endpoint actually stored.
     */
    private static AdminSettingService settingService;

    @BeforeAll
    public static void signIn() throws Exception {
        // The new admin gets the super admin role id, and the token issued for that admin is what
        // every request below is made with.
        token = accessTokenOf(newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId()));
        // A UUID string is 36 characters and 32 once the dashes are removed, so taking the first 8
        // is always in range.
        id = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        settingService = bean(AdminSettingService.class);
        // Writes the file only when it is missing, so an existing server.properties of the home is
        // left as it was.
        if (!Files.exists(Paths.get("settings/server.properties"))) {
            write("settings/server.properties", "server.name=test\n");
        }
        // "set -- $1" resets the positional parameters to the words of the first argument. For
        // "start web" plus a second argument, $1 becomes the action and $2 the target, so bash
        // runs web/start-service.sh.
        write("cli.sh", "set -- $1\nbash \"$2/$1-service.sh\"\n");
        // Each script appends its own name as one line to calls.txt; awaitCall reads that file to
        // learn which scripts ran and in what order.
        for (String action : new String[] {"start", "stop", "restart"}) {
            write("web/" + action + "-service.sh", "echo \"web/" + action + "-service\" >> calls.txt\n");
        }
    }

    /**
     * Covers custom settings (add, read, search, update and delete) and then the typed save
     * endpoints, checking each stored value through the service.
     */
    @Test
    public void settingsOfTwoDataTypesAndTheTypedSettings() throws Exception {
        String intName = "t_int_" + id;
        String jsonName = "t_json_" + id;
        // The add response is kept because the generated id it returns is needed for the update
        // and delete by id below.
        Map<String, Object> added = json(expect(200, "POST", "/api/v1/settings/add",
            "{\"name\":\"" + intName + "\",\"dataType\":\"INTEGER\",\"value\":\"42\"}"));
        // The value is escaped twice, once for Java and once for JSON, so the setting actually
        // stored is the text {"a":1}.
        expect(200, "POST", "/api/v1/settings/add",
            "{\"name\":\"" + jsonName + "\",\"dataType\":\"JSON\",\"value\":\"{\\\"a\\\":1}\"}");
        // "4x" does not parse as an INTEGER; the error body maps the field name to its error code.
        assertEquals("{\"value\":\"invalid\"}", expect(400, "POST", "/api/v1/settings/add",
            "{\"name\":\"t_bad_" + id + "\",\"dataType\":\"INTEGER\",\"value\":\"4x\"}").body());
        // Re-adding an existing name is rejected as duplicated even though the value differs.
        assertEquals("{\"name\":\"duplicated\"}", expect(400, "POST", "/api/v1/settings/add",
            "{\"name\":\"" + intName + "\",\"dataType\":\"INTEGER\",\"value\":\"1\"}").body());

        Map<String, Object> byName = json(expect(200, "GET", "/api/v1/settings/names/" + intName, null));
        assertEquals("42", byName.get("value"));
        assertEquals("INTEGER", byName.get("dataType"));
        assertEquals("{\"setting\":\"notFound\"}",
            expect(404, "GET", "/api/v1/settings/names/no_such_" + id, null).body());
        // The keyword is the run-unique JSON name, so exactly one item is expected even when the
        // database holds other settings.
        HttpResponse<String> page = expect(200, "GET", "/api/v1/settings?dataType=JSON&keyword=" + jsonName, null);
        assertEquals(1, ((List<?>) json(page).get("items")).size(), page.body());
        // The JSON value comes back as an escaped string field, not as a nested object.
        assertTrue(page.body().contains("\"value\":\"{\\\"a\\\":1}\""), page.body());

        // A JSON number may be read as an Integer or a Long, so it is widened through Number.
        long intId = ((Number) added.get("id")).longValue();
        expect(204, "PUT", "/api/v1/settings/" + intId,
            "{\"name\":\"" + intName + "\",\"dataType\":\"INTEGER\",\"value\":\"43\"}");
        assertEquals("43", settingService.getTextValue(intName));
        // One setting is deleted by id and the other by name, so both delete routes are exercised
        // before containSetting confirms that both are gone.
        expect(204, "DELETE", "/api/v1/settings/" + intId, null);
        expect(204, "DELETE", "/api/v1/settings/names/" + jsonName, null);
        assertFalse(settingService.containSetting(intName));
        assertFalse(settingService.containSetting(jsonName));

        // The local settings body maps setting names to values; server_web_url is read back
        // through its dedicated getter.
        expect(204, "PUT", "/api/v1/settings/local",
            "{\"localSettings\":{\"server_web_url\":\"http://10.0.0.1:8080\"}}");
        assertEquals("http://10.0.0.1:8080", settingService.getServerWebUrl());

        // Each row holds the endpoint suffix, the request body, the stored setting name and text
        // that must appear in the stored value. The check is containment, so for the SSO row the
        // quoted pair only has to appear inside the stored text.
        String[][] typed = {
            {"regular", "{\"defaultAdminLanguage\":\"\",\"environmentType\":\"PRODUCTION\","
                + "\"allowSendStatisticsData\":false,\"maxUploadFileSize\":\"5MB\","
                + "\"maxUploadImageFileSize\":\"1MB\",\"maxReducedImageFileSize\":\"1MB\","
                + "\"maxDiskUsagePercentage\":80,\"numberOfMediaPerPage\":30,"
                + "\"allowPermanentlyDeleteMedia\":true,\"acceptedMediaMimeTypes\":" + IMAGE_TYPES + ","
                + "\"paginationCountLimit\":1000,\"newPlatformMailScheduleType\":\"NEVER\"}",
                "ezyplatform_pagination_count_limit", "1000"},
            {"admin-login", "{\"maxLoginFailures\":50,\"loginFailureBlockDuration\":60}",
                "admin_max_login_failures", "50"},
            {"admin-access-token-expiration-time", "{\"tokenExpiredTimeInDay\":8}",
                "admin_token_expired_in_day", "8"},
            {"admin-access-token-http-only", "{\"httpOnly\":false}", "admin_access_token_http_only", "false"},
            {"user-access-token-expiration-time", "{\"tokenExpiredTimeInDay\":9}",
                "user_token_expired_in_day", "9"},
            {"user-access-token-http-only", "{\"httpOnly\":true}", "user_access_token_http_only", "true"},
            {"admin-datetime-formats", "{\"dateFormat\":\"DD/MM/YYYY\",\"timeFormat\":\"HH:mm\","
                + "\"dateTimeFormat\":\"DD/MM/YYYY HH:mm\",\"dateMinuteFormat\":\"DD/MM/YYYY HH:mm\"}",
                "admin_date_format", "DD/MM/YYYY"},
            {"web-datetime-formats", "{\"dateFormat\":\"MM-DD\",\"timeFormat\":\"HH:mm\","
                + "\"dateTimeFormat\":\"MM-DD HH:mm\",\"dateMinuteFormat\":\"MM-DD HH:mm\"}",
                "web_date_format", "MM-DD"},
            {"allow-reload-data-appender", "{\"allowReloadDataAppender\":true}",
                "admin_allow_reload_data_appender", "true"},
            {"website", "{\"websiteName\":\"Site " + id + "\",\"websiteTitle\":\"Title\"}",
                "web_site_name", "Site " + id},
            {"website/regular", "{\"maxUploadFileSize\":\"6MB\",\"maxUploadImageFileSize\":\"2MB\","
                + "\"allowPermanentlyDeleteMedia\":true,\"acceptedMediaMimeTypes\":" + IMAGE_TYPES + "}",
                "web_max_upload_file_size", "6MB"},
            {"admin-sso-allowed-origins", "{\"sso.example.com\":\"sso.example.com\"}",
                "admin_sso_allowed_origins", "\"sso.example.com\":\"sso.example.com\""},
        };
        // The admin-login row stores 50 here, which the partial save after the loop must then
        // clear; this loop has to run first.
        for (String[] it : typed) {
            expect(204, "PUT", "/api/v1/settings/" + it[0], it[1]);
            assertTrue(settingService.getTextValue(it[2]).contains(it[3]), it[0]);
        }
        // a partial admin-login save leaves the limit unset
        expect(204, "PUT", "/api/v1/settings/admin-login", "{\"loginFailureBlockDuration\":60}");
        // The unset limit reads back as 0 through getIntValue.
        assertEquals(0, settingService.getIntValue("admin_max_login_failures"));
        // A negative expiration is rejected and the error is keyed by the field.
        assertEquals("{\"tokenExpiredTimeInDay\":\"invalid\"}", expect(400, "PUT",
            "/api/v1/settings/user-access-token-expiration-time", "{\"tokenExpiredTimeInDay\":-1}").body());

        // Each settings page must answer 200 with an HTML document.
        for (String path : new String[] {"/settings", "/settings/regular", "/settings/website", "/settings/encryption"}) {
            HttpResponse<String> view = expect(200, "GET", path, null);
            assertTrue(view.body().contains("<html"), path);
        }
        // Depends on the "website" row above having saved the name with this run's id.
        assertTrue(get("/settings/website", token).body().contains("Site " + id));
    }

    /**
     * Adds an active and an inactive language, then checks that only the active one can become
     * default, that editing reorders and deactivates, and that deleting works.
     */
    @Test
    public void twoWebLanguages() throws Exception {
        String first = "f" + id;
        String second = "s" + id;
        // The first language is active with display order 1; the second is inactive with order 2.
        expect(204, "POST", "/api/v1/web-languages/add", "{\"addWebLanguageCode\":\"" + first
            + "\",\"addWebLanguageName\":\"First\",\"addWebLanguageFlag\":\"us\","
            + "\"addWebLanguageDisplayOrder\":1,\"addWebLanguageActive\":true}");
        expect(204, "POST", "/api/v1/web-languages/add", "{\"addWebLanguageCode\":\"" + second
            + "\",\"addWebLanguageName\":\"Second\",\"addWebLanguageFlag\":\"vn\","
            + "\"addWebLanguageDisplayOrder\":2,\"addWebLanguageActive\":false}");
        // A repeated code is rejected even though the other fields differ and the optional ones
        // are left out.
        assertEquals("{\"addWebLanguageCode\":\"duplicated\"}", expect(400, "POST", "/api/v1/web-languages/add",
            "{\"addWebLanguageCode\":\"" + first + "\",\"addWebLanguageName\":\"A\",\"addWebLanguageFlag\":\"a\"}").body());

        // The inactive language cannot become the default.
        assertEquals("{\"webLanguage\":\"inactive\"}",
            expect(400, "PUT", "/api/v1/web-languages/" + second + "/set-as-default", null).body());
        expect(204, "PUT", "/api/v1/web-languages/" + first + "/set-as-default", null);
        assertEquals(first, settingService.getTextValue("web_default_language"));

        // Editing the default language to inactive clears web_default_language. Its new display
        // order 3 places it after the second language (order 2) in the stored list.
        expect(204, "PUT", "/api/v1/web-languages/" + first, "{\"editWebLanguageName\":\"First one\","
            + "\"editWebLanguageFlag\":\"gb\",\"editWebLanguageDisplayOrder\":3,\"editWebLanguageActive\":false}");
        assertNull(settingService.getTextValue("web_default_language"));
        String languages = settingService.getTextValue("web_languages");
        assertTrue(languages.contains("\"name\":\"First one\""), languages);
        assertTrue(languages.indexOf(second) < languages.indexOf(first), languages);

        expect(204, "DELETE", "/api/v1/web-languages/" + second, null);
        expect(204, "DELETE", "/api/v1/web-languages/" + first, null);
        assertFalse(settingService.getTextValue("web_languages").contains(first));
        // A second delete of the same code gives 404 with a notFound body.
        assertEquals("{\"webLanguage\":\"notFound\"}",
            expect(404, "DELETE", "/api/v1/web-languages/" + first, null).body());
    }

    /**
     * Writes the web, websocket and admin URLs, the properties files of each target, the socket
     * JSON configuration, the VM options and the socket SSL files, then reads each one back.
     */
    @Test
    public void configurationFilesOfTheHome() throws Exception {
        // The saved URL comes back from GET web-url as the plain response body.
        expect(204, "PUT", "/api/v1/settings/set-web-urls", "{\"webUrl\":\"https://web.example.com\"}");
        assertEquals("https://web.example.com", expect(200, "GET", "/api/v1/settings/web-url", null).body());
        // A URL without a scheme is rejected.
        assertEquals("{\"webUrl\":\"invalid\"}",
            expect(400, "PUT", "/api/v1/settings/set-web-urls", "{\"webUrl\":\"web.example\"}").body());
        expect(204, "PUT", "/api/v1/settings/set-websocket-url", "{\"websocketUrl\":\"wss://ws.example.com\"}");
        assertEquals("wss://ws.example.com", expect(200, "GET", "/api/v1/settings/websocket-url", null).body());
        expect(204, "PUT", "/api/v1/settings/set-admin-url", "{\"adminUrl\":\"https://admin.example.com\"}");
        assertEquals("https://admin.example.com", settingService.getAdminUrl());

        // Properties land in web/settings/config.properties as key=value lines.
        expect(204, "PUT", "/api/v1/settings/set-web-properties", "{\"properties\":{\"server.port\":\"8181\"}}");
        assertTrue(read("web/settings/config.properties").contains("server.port=8181"));
        // An empty properties map is rejected as required.
        assertEquals("{\"properties\":\"required\"}",
            expect(400, "PUT", "/api/v1/settings/set-web-properties", "{\"properties\":{}}").body());
        Path adminConfig = Paths.get("admin/settings/config.properties");
        // The admin config is saved before the write and put back after it, or deleted if it did
        // not exist, so test.key does not stay in the home's admin configuration.
        byte[] adminConfigBefore = Files.exists(adminConfig) ? Files.readAllBytes(adminConfig) : null;
        expect(204, "PUT", "/api/v1/settings/set-admin-properties", "{\"properties\":{\"test.key\":\"" + id + "\"}}");
        assertTrue(read("admin/settings/config.properties").contains("test.key=" + id));
        if (adminConfigBefore == null) {
            Files.delete(adminConfig);
        } else {
            Files.write(adminConfig, adminConfigBefore);
        }
        expect(204, "PUT", "/api/v1/settings/set-socket-properties", "{\"properties\":{\"websocket.ssl.enable\":\"false\"}}");
        // GET returns the socket properties file text, so the written key=value line must appear
        // in it.
        assertTrue(expect(200, "GET", "/api/v1/settings/socket-properties", null).body()
            .contains("websocket.ssl.enable=false"));

        // The configuration is sent as a JSON string field, which OBJECT_MAPPER escapes. The file
        // and the GET body must then equal it exactly, spacing included.
        String configuration = "{\"maxSessions\": 100}";
        expect(204, "PUT", "/api/v1/settings/socket-configuration",
            OBJECT_MAPPER.writeValueAsString(Map.of("configuration", configuration)));
        assertEquals(configuration, read("socket/settings/ezy-settings.json"));
        assertEquals(configuration, expect(200, "GET", "/api/v1/settings/socket-configuration", null).body());
        // "{" is not parseable JSON, so the configuration is invalid.
        assertEquals("{\"configuration\":\"invalid\"}",
            expect(400, "PUT", "/api/v1/settings/socket-configuration", "{\"configuration\":\"{\"}").body());

        for (String target : new String[] {"admin", "web", "socket"}) {
            // The surrounding spaces are trimmed and a newline is added: " -Xmx256m " is written
            // as "-Xmx256m\n" for each of the three targets.
            expect(204, "PUT", "/api/v1/settings/set-" + target + "-vm-options", "{\"vmOptions\":\" -Xmx256m \"}");
            assertEquals("-Xmx256m\n", read(target + "/vm-options.txt"));
        }

        // A hand-built multipart body has two plain fields and one file part. Each part starts
        // with a "--"+boundary line, lines end in CRLF, and the closing delimiter has a trailing
        // "--".
        String boundary = "b" + id;
        String multipart = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"enableWebsocketSsl\"\r\n\r\ntrue\r\n"
            + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"sslKeystorePassword\"\r\n\r\npw-" + id + "\r\n"
            + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"sslKeystoreFile\"; filename=\"k.jks\"\r\n"
            + "Content-Type: application/octet-stream\r\n\r\nkeystore-" + id + "\r\n--" + boundary + "--\r\n";
        // A separate request is built here because the Content-Type has to carry the multipart
        // boundary; the token goes in the adminAccessToken header.
        HttpResponse<String> ssl = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(uri("/api/v1/settings/set-socket-ssl-configuration"))
                .header("adminAccessToken", token)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .PUT(HttpRequest.BodyPublishers.ofString(multipart))
                .build(),
            HttpResponse.BodyHandlers.ofString()
        );
        assertEquals(204, ssl.statusCode(), ssl.body());
        // The SSL flag goes into the socket properties, while the password and the uploaded file
        // contents go into separate files under socket/settings/ssl.
        assertTrue(read("socket/settings/config.properties").contains("websocket.ssl.enable=true"));
        assertEquals("pw-" + id, read("socket/settings/ssl/ssl-keystore-password.txt"));
        assertEquals("keystore-" + id, read("socket/settings/ssl/ssl-keystore.txt"));
        // The socket dashboard shows the configuration saved earlier in this test.
        assertTrue(get("/dashboard/socket", token).body().contains("maxSessions"));
    }

    /**
     * Checks that an encryption key change with re-encryption keeps PASSWORD settings readable,
     * and exercises the encrypt, decrypt and access token key endpoints.
     */
    @Test
    public void encryptionKeyChangeKeepsEncryptedSettings() throws Exception {
        String name = "t_password_" + id;
        expect(200, "POST", "/api/v1/settings/add",
            "{\"name\":\"" + name + "\",\"dataType\":\"PASSWORD\",\"value\":\"s3cret\"}");
        // For a PASSWORD setting the stored text is the encrypted form, so it must differ from the
        // clear value.
        String encrypted = settingService.getTextValue(name);
        assertNotEquals("s3cret", encrypted);

        // written first, so that every encrypted setting is one of this home's key
        String randomKey = (String) json(expect(200, "POST", "/api/v1/settings/random-aes-key", null)).get("encryptionKey");
        // The generated key is saved as the user access token key and must read back unchanged.
        expect(204, "PUT", "/api/v1/settings/user-access-token-encryption-key", "{\"newEncryptionKey\":\"" + randomKey + "\"}");
        assertEquals(randomKey, json(expect(200, "GET", "/api/v1/settings/user-access-token-encryption-key", null))
            .get("encryptionKey"));
        String oldKey = (String) json(expect(200, "GET", "/api/v1/settings/encryption-key", null)).get("encryptionKey");
        // "K" plus 32 hex characters is 33 characters, cut to 32.
        String newKey = ("K" + UUID.randomUUID().toString().replace("-", "")).substring(0, 32);
        // "short" is rejected before any key is changed.
        assertEquals("{\"newEncryptionKey\":\"invalid\"}", expect(400, "PUT", "/api/v1/settings/change-encryption-key",
            "{\"newEncryptionKey\":\"short\",\"reEncryptAllPasswords\":true}").body());
        // With reEncryptAllPasswords set to true, stored password settings are rewritten under the
        // new key.
        expect(204, "PUT", "/api/v1/settings/change-encryption-key",
            "{\"newEncryptionKey\":\"" + newKey + "\",\"reEncryptAllPasswords\":true}");
        assertEquals(newKey, json(expect(200, "GET", "/api/v1/settings/encryption-key", null)).get("encryptionKey"));
        // The keys file holds the new key on its first line and the previous key on its second.
        assertEquals(List.of(newKey, oldKey), Files.readAllLines(Paths.get("settings/encryption-keys.txt")));
        // The stored ciphertext changed, but it still decrypts to "s3cret" through both the
        // decrypt endpoint and getPasswordValue.
        assertNotEquals(encrypted, settingService.getTextValue(name));
        assertEquals("s3cret", json(expect(200, "POST", "/api/v1/settings/decrypt",
            "{\"decryptionEncryptedText\":\"" + settingService.getTextValue(name) + "\"}")).get("decryptedText"));
        assertEquals("s3cret", settingService.getPasswordValue(name));

        // The encrypt endpoint uses the current key, so decrypting with newKey gives the clear
        // text back.
        String encryptedText = (String) json(expect(200, "POST", "/api/v1/settings/encrypt",
            "{\"encryptionClearText\":\"hello\"}")).get("encryptedText");
        assertEquals("hello", settingService.decryptValue(encryptedText, newKey));
        assertEquals("{\"encryptionClearText\":\"required\"}",
            expect(400, "POST", "/api/v1/settings/encrypt", "{}").body());

        // Saving the admin token key unchanged is accepted. The newKey accepted above as the
        // settings key is rejected here, so the two endpoints validate keys differently.
        String adminKey = (String) json(expect(200, "GET", "/api/v1/settings/admin-access-token-encryption-key", null))
            .get("encryptionKey");
        expect(204, "PUT", "/api/v1/settings/admin-access-token-encryption-key", "{\"newEncryptionKey\":\"" + adminKey + "\"}");
        assertEquals("{\"newEncryptionKey\":\"invalid\"}", expect(400, "PUT",
            "/api/v1/settings/admin-access-token-encryption-key", "{\"newEncryptionKey\":\"" + newKey + "\"}").body());
        // Removes the password setting this test added.
        expect(204, "DELETE", "/api/v1/settings/names/" + name, null);
    }

    /**
     * Stops, starts, restarts and reloads the first listed data appender and checks its started
     * flag after each step.
     */
    @Test
    public void dataAppenders() throws Exception {
        List<?> appenders = OBJECT_MAPPER.readValue(
            expect(200, "GET", "/api/v1/settings/data-appenders", null).body(), List.class);
        // At least one appender must be registered, since the test works on the first one.
        assertFalse(appenders.isEmpty());
        String name = (String) ((Map<?, ?>) appenders.get(0)).get("name");
        expect(204, "PUT", "/api/v1/settings/data-appenders/" + name + "/stop", null);
        assertTrue(appender(name).contains("\"started\":false"));
        expect(204, "PUT", "/api/v1/settings/data-appenders/" + name + "/start", null);
        assertTrue(appender(name).contains("\"started\":true"));
        expect(204, "PUT", "/api/v1/settings/data-appenders/" + name + "/restart", null);
        expect(204, "PUT", "/api/v1/settings/data-appenders/" + name + "/reload", null);
        assertTrue(appender(name).contains("\"started\":true"));
        // An unknown appender name still answers 204.
        expect(204, "PUT", "/api/v1/settings/data-appenders/no-such-appender/start", null);
    }

    /**
     * Checks that the dashboards show target properties, that disable, start and stop run the
     * target scripts, and that setup properties can be fetched with the admin password.
     */
    @Test
    public void dashboardsAndTargetControl() throws Exception {
        expect(204, "PUT", "/api/v1/settings/set-web-properties", "{\"properties\":{\"web.test\":\"" + id + "\"}}");
        assertTrue(get("/dashboard/web", token).body().contains("web.test=" + id));
        assertEquals(200, get("/dashboard/admin", token).statusCode());

        // calls.txt is removed so that lines from earlier runs cannot already end with the
        // expected calls.
        Files.deleteIfExists(Paths.get("calls.txt"));
        // Disable writes enable false to the runtime info file and also runs the web stop script.
        expect(204, "POST", "/api/v1/disable?target=web", null);
        assertTrue(read(".runtime/web/info.txt").contains("\"enable\":false"));
        awaitCall("web/stop-service");
        // Start writes enable true again and runs the start script.
        expect(204, "POST", "/api/v1/start?target=web", null);
        assertTrue(read(".runtime/web/info.txt").contains("\"enable\":true"));
        awaitCall("web/start-service");
        expect(204, "POST", "/api/v1/stop?target=web", null);
        // Waiting for the whole suffix proves that the three scripts ran in the order stop, start,
        // stop.
        awaitCall("web/stop-service\nweb/start-service\nweb/stop-service");
        assertEquals("{\"target\":\"invalid\"}", expect(400, "POST", "/api/v1/start?target=nothing", null).body());

        // A wrong password is rejected before the setup file is read.
        assertEquals("{\"password\":\"incorrect\"}",
            expect(400, "POST", "/api/v1/setup-properties/fetch", "{\"password\":\"wrong\"}").body());
        Path setup = Paths.get("settings/setup.properties");
        // The home's setup properties are saved and restored around the test write, or deleted if
        // they did not exist before.
        byte[] setupBefore = Files.exists(setup) ? Files.readAllBytes(setup) : null;
        write("settings/setup.properties", "market.access_token=" + id + "\n");
        assertTrue(expect(200, "POST", "/api/v1/setup-properties/fetch", "{\"password\":\"" + PASSWORD + "\"}")
            .body().contains("market.access_token=" + id));
        if (setupBefore == null) {
            Files.delete(setup);
        } else {
            Files.write(setup, setupBefore);
        }
    }

    /**
     * Calls the validator directly. A failure surfaces as an HttpRequestException whose data the
     * errors helper returns as a field-to-code map.
     */
    @Test
    public void validatorBranches() {
        AdminSettingsValidator validator = bean(AdminSettingsValidator.class);
        // An empty request reports all three fields as required at once.
        assertEquals(Map.of("name", "required", "dataType", "required", "value", "required"),
            errors(() -> validator.validate(new AddSettingRequest())));
        // Each row holds a data type, a value and the expected error, or null when the value must
        // pass.
        String[][] values = {
            {"BOOLEAN", "yes", "invalid"}, {"BOOLEAN", "true", null}, {"EMAIL", "a@", "invalid"},
            {"FLOAT", "1.5", null}, {"INTEGER", "1.5", "invalid"}, {"LONG", "12", null},
            {"JSON", "{", "invalid"}, {"JSON", "[1]", null}, {"URL", "example", "invalid"},
            {"TEXT", "anything", null},
        };
        for (String[] it : values) {
            AddSettingRequest request = new AddSettingRequest();
            request.setName("t_validate_" + id);
            request.setDataType(it[0]);
            request.setValue(it[1]);
            // A null expectation means no error at all, so an empty map.
            assertEquals(it[2] == null ? Map.of() : Map.of("value", it[2]),
                errors(() -> validator.validate(request)), it[0] + " " + it[1]);
        }

        SaveAdminLoginSettingsRequest login = new SaveAdminLoginSettingsRequest();
        // A limit of 0 is invalid. The null duration is reported as required while the limit is
        // set, but once both are null nothing is reported.
        login.setMaxLoginFailures(0);
        assertEquals(Map.of("maxLoginFailures", "invalid", "loginFailureBlockDuration", "required"),
            errors(() -> validator.validate(login)));
        login.setMaxLoginFailures(null);
        login.setLoginFailureBlockDuration(-1);
        assertEquals(Map.of("loginFailureBlockDuration", "invalid"), errors(() -> validator.validate(login)));
        login.setLoginFailureBlockDuration(null);
        assertEquals(Map.of(), errors(() -> validator.validate(login)));

        SaveRegularSettingsRequest regular = new SaveRegularSettingsRequest();
        // Every unset required field is reported along with the invalid ones.
        // maxUploadImageFileSize "1MB" passes and is absent, while the status "lower" is invalid.
        regular.setDefaultAdminLanguage("zz_unknown");
        regular.setMaxUploadFileSize("abc");
        regular.setMaxUploadImageFileSize("1MB");
        regular.setMaxDiskUsagePercentage(101);
        regular.setAdditionalPublicMediaStatuses(Set.of("lower"));
        assertEquals(Map.of(
            "defaultAdminLanguage", "invalid",
            "environmentType", "required",
            "newPlatformMailScheduleType", "required",
            "maxUploadFileSize", "invalid",
            "maxReducedImageFileSize", "required",
            "maxDiskUsagePercentage", "invalid",
            "numberOfMediaPerPage", "required",
            "additionalPublicMediaStatuses", "invalid"
        ), errors(() -> validator.validate(regular)));

        UpdatePropertiesRequest properties = new UpdatePropertiesRequest();
        // The second argument decides whether missing properties are accepted: true gives no
        // error, false gives required. A key containing a space is invalid either way.
        assertEquals(Map.of(), errors(() -> validator.validate(properties, true)));
        assertEquals(Map.of("properties", "required"), errors(() -> validator.validate(properties, false)));
        properties.setProperties(Map.of("a b", "1"));
        assertEquals(Map.of("properties", "invalid"), errors(() -> validator.validate(properties, true)));

        ChangeAccessTokenEncryptionKeyRequest tokenKey = new ChangeAccessTokenEncryptionKeyRequest();
        // The first value fails Base64 decoding. The next two differ only in decoded length, 16
        // versus 32 bytes, and only the 32-byte one passes.
        tokenKey.setNewEncryptionKey("not base64!");
        assertEquals(Map.of("newEncryptionKey", "invalid"), errors(() -> validator.validate(tokenKey)));
        tokenKey.setNewEncryptionKey(Base64.getEncoder().encodeToString(new byte[16]));
        assertEquals(Map.of("newEncryptionKey", "invalid"), errors(() -> validator.validate(tokenKey)));
        tokenKey.setNewEncryptionKey(Base64.getEncoder().encodeToString(new byte[32]));
        assertEquals(Map.of(), errors(() -> validator.validate(tokenKey)));

        AddWebLanguageRequest language = new AddWebLanguageRequest();
        // A 26-character code and a 51-character name are invalid, as is the direction "up". The
        // flag "us" passes and is absent from the map.
        language.setAddWebLanguageCode("c".repeat(26));
        language.setAddWebLanguageName("n".repeat(51));
        language.setAddWebLanguageFlag("us");
        language.setAddWebLanguageDirection("up");
        assertEquals(Map.of(
            "addWebLanguageCode", "invalid",
            "addWebLanguageName", "invalid",
            "addWebLanguageDirection", "invalid"
        ), errors(() -> validator.validate(Map.of(), language)));
        // Updating the code "xx" against an empty language map throws not-found instead of
        // returning an error map.
        assertThrows(HttpNotFoundException.class,
            () -> validator.validate(Map.of(), "xx", new UpdateWebLanguageRequest()));

        SaveServerSettingsRequest server = new SaveServerSettingsRequest();
        // The octet 256 makes the IP invalid and the newline makes the name invalid. After that, "
        // ::1 " passes with its spaces, and a 101-character name gives overLength, not invalid.
        server.setServerIp("256.1.1.1");
        server.setServerName("a\nb");
        assertEquals(Map.of("serverIp", "invalid", "serverName", "invalid"), errors(() -> validator.validate(server)));
        server.setServerIp(" ::1 ");
        server.setServerName("n".repeat(101));
        assertEquals(Map.of("serverName", "overLength"), errors(() -> validator.validate(server)));

        SaveWebsiteSettingsRequest website = new SaveWebsiteSettingsRequest();
        // A 61-character title and a 13-character separator both report overLength.
        website.setWebsiteTitle("t".repeat(61));
        website.setPageTitleSeparator("s".repeat(13));
        assertEquals(Map.of("websiteTitle", "overLength", "pageTitleSeparator", "overLength"),
            errors(() -> validator.validate(website)));

        UpdateWebsocketUrlRequest websocket = new UpdateWebsocketUrlRequest();
        // An http URL is rejected as the websocket URL.
        websocket.setWebsocketUrl("http://ws.example.com");
        websocket.setCurrentServerWebsocketUrl("ws://127.0.0.1:2208");
        assertEquals(Map.of("websocketUrl", "invalid"), errors(() -> validator.validate(websocket)));
    }

    /**
     * Without re-encryption the stored values stay under the old key, which the keys file keeps
     * as its second line; changing back makes them readable again.
     */
    @Test
    public void keyChangeWithoutReEncryption() {
        String name = "t_old_key_" + id;
        // The value is stored encrypted under the key current at this point.
        settingService.setPasswordValue(name, "v");
        String stored = settingService.getTextValue(name);
        String oldKey = settingService.getEncryptionKey();
        try {
            // A 32-character key is set without re-encrypting the stored passwords.
            settingService.changeEncryptionKey("N" + "0".repeat(31), false);
            // The stored text is untouched, and decrypting it under the new key throws
            // IllegalArgumentException.
            assertEquals(stored, settingService.getTextValue(name));
            assertThrows(IllegalArgumentException.class, () -> settingService.getPasswordValue(name));
        } finally {
            // The old key is restored in finally, so later tests using the service still decrypt
            // correctly even when an assertion here fails.
            settingService.changeEncryptionKey(oldKey, false);
        }
        assertEquals("v", settingService.getPasswordValue(name));
        settingService.removeSetting(name);
    }

    /**
     * Runs a validation and returns an empty map when it passes, or the HttpRequestException data,
     * which is the field-to-code map, when it fails.
     */
    private static Map<?, ?> errors(Runnable validation) {
        try {
            validation.run();
            return Map.of();
        } catch (HttpRequestException e) {
            return (Map<?, ?>) e.getData();
        }
    }

    /**
     * Finds the appender's object by its "name" field and returns the text up to the next '}'. The
     * started flag must come after the name in that same flat object; an unknown name gives index
     * -1 and substring throws.
     */
    private static String appender(String name) throws Exception {
        String body = expect(200, "GET", "/api/v1/settings/data-appenders", null).body();
        int start = body.indexOf("\"name\":\"" + name + "\"");
        return body.substring(start, body.indexOf('}', start));
    }

    /**
     * A script's line may be written after the response arrives, so this polls every 100 ms for up
     * to 10 s until the trimmed file ends with the expected lines. If calls.txt is never created,
     * the final read throws.
     */
    private static void awaitCall(String calls) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        Path file = Paths.get("calls.txt");
        while (System.currentTimeMillis() < deadline
            && !(Files.exists(file) && Files.readString(file).trim().endsWith(calls))) {
            Thread.sleep(100);
        }
        assertTrue(Files.readString(file).trim().endsWith(calls), Files.readString(file));
    }

    /**
     * Sends with the shared token and asserts the status; a failure message carries the method,
     * the path and the response body.
     */
    private static HttpResponse<String> expect(int status, String method, String path, String body) throws Exception {
        HttpResponse<String> response = call(method, path, token, body);
        assertEquals(status, response.statusCode(), method + " " + path + ": " + response.body());
        return response;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /**
     * Creates any parent directories first. A bare name such as "cli.sh" has no parent, so that
     * step is skipped; the file is then created or overwritten.
     */
    private static void write(String path, String content) throws Exception {
        Path file = Paths.get(path);
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    }
}
