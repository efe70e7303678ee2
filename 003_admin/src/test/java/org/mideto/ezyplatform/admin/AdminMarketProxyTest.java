/*
 * Runs a MarketServer on a free port, serving files from a temporary folder, before the admin
 * boots. It points market.url at that server and writes the platform key file, and it undoes both
 * after all tests. The tests check that the admin's proxy routes pass on what the market serves:
 * project pages, project details, media bytes, release notes and guides. They also follow the SSO
 * flow from the admin to the market and back to the admin's callback, where the query must match
 * what the admin kept in cookies, and single-use tickets send the market token to an app's
 * callback.
 */
package org.mideto.ezyplatform.admin;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.mideto.ezyplatform.admin.controller.service.AdminMarketSsoControllerService;
import org.mideto.ezyplatform.admin.model.CreateMarketSsoTicketModel;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.util.Uris;
import org.mideto.stubs.market.MarketServer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The market proxy routes and the market SSO pages against the market stand-in, which serves
 * three projects, a media file, release notes and guides, and signs the platform's admin in.
 */
public class AdminMarketProxyTest extends AdminTestBase {

    /**
     * The key is written to a file in the working folder; the SSO redirect must carry it, and the
     * callback compares it with the one it gets back.
     */
    private static final String PLATFORM_KEY = "test-platform-key";
    private static final Path PLATFORM_KEY_FILE = Paths.get("settings/platform-key.txt");
    /**
     * A default HttpClient follows no redirects and keeps no cookies, so 302 responses are seen as
     * they are and cookies are sent only by hand.
     */
    private static final HttpClient MARKET_CLIENT = HttpClient.newHttpClient();

    private static MarketServer marketServer;
    private static String marketUrl;

    /**
     * Runs before the admin boots, so that it reads this market.url.
     */
    @RegisterExtension
    static final BeforeAllCallback MARKET = context -> {
        // Layout: modules/<project>/<version>/<project>/<target>/<plugins or
        // themes>/<module>/module.properties; this gives hello two admin-plugin versions, blog a
        // web and an admin plugin, and shop one theme.
        Path folder = Files.createTempDirectory("market");
        write(folder, "modules/hello/1.0.0/hello/admin/plugins/hello/module.properties", "version=1.0.0");
        write(folder, "modules/hello/1.1.0/hello/admin/plugins/hello/module.properties", "version=1.1.0");
        write(folder, "modules/blog/2.0.0/blog/web/plugins/blog/module.properties", "version=2.0.0");
        write(folder, "modules/blog/2.0.0/blog/admin/plugins/blog-admin/module.properties", "version=2.0.0");
        write(folder, "modules/shop/1.0.0/shop/web/themes/shop-theme/module.properties", "version=1.0.0");
        write(folder, "media/logo.png", "not really a png");
        write(folder, "platforms/1.0.1/ezyplatform/update-files.txt", "settings/platform.properties");
        write(folder, "release-notes/1.0.0/en.txt", "first release");
        write(folder, "release-notes/1.0.1/en.txt", "second release");
        write(folder, "release-notes/1.0.2/en.txt", "not yet");
        write(folder, "guides/en/start.md", "start here");
        // Port 0 lets the system choose a free port, which getPort then reports.
        marketServer = new MarketServer(0, folder);
        marketServer.start();
        marketUrl = "http://127.0.0.1:" + marketServer.getPort();
        System.setProperty("market.url", marketUrl);
        // The key file is written relative to the working folder, where the admin reads it;
        // stopMarket deletes it.
        write(Paths.get("."), PLATFORM_KEY_FILE.toString(), PLATFORM_KEY);
    };

    @AfterAll
    public static void stopMarket() throws Exception {
        marketServer.stop();
        // Clearing the property stops later test classes in the same JVM from seeing this
        // market.url.
        System.clearProperty("market.url");
        Files.deleteIfExists(PLATFORM_KEY_FILE);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void proxyRoutesAnswerWhatTheMarketServes() throws Exception {
        String token = accessTokenOf(newAdmin());
        // Each proxy call names the market it goes to, URL-encoded in the query.
        String market = "marketUrl=" + Uris.urlEncode(marketUrl);

        // hello and blog have admin plugins, so the count is 2; with limit=1 the first page holds
        // blog.
        String adminPlugins = "/api/v1/released-projects?" + market + "&moduleType=admin-plugin&limit=1";
        Map<String, Object> page = json(get(adminPlugins, token));
        assertEquals(2, page.get("count"));
        assertEquals("blog", ((Map<String, Object>) ((List<?>) page.get("items")).get(0)).get("projectName"));
        // Pages are keyed by project name: the next token is "blog", and the page after it starts
        // with hello. withoutNulls drops the absent prev token.
        assertEquals(Map.of("next", "blog"), withoutNulls((Map<String, Object>) page.get("pageToken")));
        Map<String, Object> hello = Map.of(
            "projectName", "hello", "latestVersion", "1.1.0", "moduleTypes", List.of("admin-plugin")
        );
        assertEquals(List.of(hello), json(get(adminPlugins + "&nextPageToken=blog", token)).get("items"));

        assertEquals(
            Map.of("projectName", "hello", "latestVersion", "1.1.0", "moduleTypes", List.of("admin-plugin"),
                "versions", List.of("1.0.0", "1.1.0")),
            json(get("/api/v1/released-projects/hello?" + market, token))
        );
        // nothere is skipped, and blog lists both of its module types.
        assertEquals(
            List.of(
                Map.of("projectName", "blog", "latestVersion", "2.0.0",
                    "moduleTypes", List.of("admin-plugin", "web-plugin")),
                Map.of("projectName", "shop", "latestVersion", "1.0.0", "moduleTypes", List.of("theme"))
            ),
            list(get("/api/v1/released-projects-simple-data?" + market + "&projectNames=blog,nothere,shop", token))
        );
        // Only pairs whose version exists are returned: hello 1.0.0 exists, blog 9.9.9 does not.
        assertEquals(
            List.of("hello"),
            list(get(
                "/api/v1/released-projects-existing-filter?" + market + "&projectAndVersions=hello:1.0.0,blog:9.9.9",
                token
            ))
        );

        // The media route is read as bytes, with the token in the adminAccessToken header, so the
        // file's bytes can be compared exactly.
        HttpResponse<byte[]> media = MARKET_CLIENT.send(
            HttpRequest.newBuilder(uri("/api/v1/market/media/logo.png?" + market))
                .header("adminAccessToken", token)
                .build(),
            HttpResponse.BodyHandlers.ofByteArray()
        );
        assertEquals(200, media.statusCode());
        assertArrayEquals("not really a png".getBytes(StandardCharsets.UTF_8), media.body());

        // 1.0.2, newer than the asked version, is absent, and limit=1 leaves only 1.0.1.
        assertEquals(
            List.of(Map.of("version", "1.0.1", "content", "second release")),
            list(get("/api/v1/platforms/1.0.1/release-notes?i18n_lang=en&limit=1", token))
        );
        assertEquals(
            List.of(Map.of("name", "start.md", "content", "start here")),
            list(get("/api/v1/platforms/guides?i18n_lang=en", token))
        );
    }

    @Test
    public void ssoPagesSignTheAdminInAtTheMarket() throws Exception {
        // The admin URL is set to this server's address so the market can redirect back to the
        // admin.
        bean(AdminSettingService.class).setAdminUrl("http://127.0.0.1:" + bootstrap.getPort());
        Browser browser = signedIn(newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId()));

        HttpResponse<String> start = browser.get(
            "/market/sso?callbackUri=" + Uris.urlEncode("/plugins?tab=1") + "&buyPluginName=blog"
        );
        assertEquals(302, start.statusCode(), start.body());
        String toMarket = location(start);
        // The start page redirects to the market's /sso with the platform key first in the query.
        assertTrue(toMarket.startsWith(marketUrl + "/sso?platformKey=" + PLATFORM_KEY), toMarket);

        // The market answers with one redirect to the admin's callback; pathOf keeps the raw path
        // and query, so the Browser, which holds the cookies set at the start, sends them there.
        HttpResponse<String> back = browser.get(pathOf(location(atMarket(toMarket))));
        assertEquals(302, back.statusCode(), back.body());
        // The callback returns to the kept callbackUri and appends buyPluginName as name=blog.
        assertEquals("/plugins?tab=1&name=blog", location(back));
        assertNotNull(browser.cookie("marketAccessToken"));
    }

    @Test
    public void ssoTicketTakesTheMarketTokenToItsApp() throws Exception {
        bean(AdminSettingService.class).setAdminUrl("http://127.0.0.1:" + bootstrap.getPort());
        // A null market URL falls back to the configured market; the ticket carries port 5000 and
        // the state app-state.
        String ticket = newTicket(null);
        Browser browser = new Browser();

        HttpResponse<String> start = browser.get("/market/sso-tickets/" + ticket);
        assertEquals(302, start.statusCode(), start.body());
        HttpResponse<String> back = browser.get(pathOf(location(atMarket(location(start)))));

        assertEquals(302, back.statusCode(), back.body());
        assertTrue(location(back).startsWith("http://127.0.0.1:5000/callback?marketAccessToken="), location(back));
        assertTrue(location(back).endsWith("&state=app-state"), location(back));
        // A ticket works once; its second use gives 404.
        assertEquals(404, browser.get("/market/sso-tickets/" + ticket).statusCode());
    }

    /**
     * Each callback differs from a valid one in one value that the market sends back or that the
     * admin kept in its cookies.
     */
    @Test
    public void ssoCallbackRefusesWhatItDidNotSend() throws Exception {
        // These are the cookies the start page sets: the nonce, the callback uri and the market
        // SSO URL.
        String marketCookie = "marketSsoUrl=" + Uris.urlEncode(marketUrl);
        String cookies = "marketSsoNonce=n1; marketSsoCallbackUri=%2Fplugins; " + marketCookie;
        String query = "&marketAccessToken=t&marketAccessTokenExpiredAt=1";
        String valid = "platformKey=" + PLATFORM_KEY + "&nonce=n1&callbackUri=%2Fplugins" + query;
        assertEquals(302, callback(valid, cookies).statusCode());

        // Without the marketSsoUrl cookie the callback gives 400.
        assertEquals(400, callback(valid, "marketSsoNonce=n1; marketSsoCallbackUri=%2Fplugins").statusCode());
        assertEquals(400, callback(valid.replace(PLATFORM_KEY, "other-key"), cookies).statusCode());
        assertEquals(400, callback(valid.replace("nonce=n1", "nonce=n2"), cookies).statusCode());
        // A callbackUri that differs from the one in the cookie gives 400.
        assertEquals(400, callback(valid.replace("%2Fplugins", "%2Fguides"), cookies).statusCode());
        // A protocol-relative //evil.example path gives 400 even when the cookie and the query
        // agree.
        assertEquals(400, callback(
            valid.replace("%2Fplugins", "%2F%2Fevil.example"),
            cookies.replace("%2Fplugins", "%2F%2Fevil.example")
        ).statusCode());

        String ticketQuery = valid.replace("%2Fplugins", "%2Fmarket%2Fsso-ticket-callback");
        String ticketCookies = cookies.replace("%2Fplugins", "%2Fmarket%2Fsso-ticket-callback");
        assertEquals(404, new Browser().get("/market/sso-tickets/unknown").statusCode());
        // An unknown ticket gives 404 both on its own page and at the callback.
        assertEquals(404, callback(ticketQuery, ticketCookies + "; marketSsoTicket=unknown").statusCode());
        // A ticket made for another market fails its first callback with 400 and is used up by
        // that attempt, so the same callback then gives 404.
        String otherMarketTicket = newTicket("http://127.0.0.1:1");
        String otherMarketCookies = ticketCookies + "; marketSsoTicket=" + otherMarketTicket;
        assertEquals(400, callback(ticketQuery, otherMarketCookies).statusCode());
        assertEquals(404, callback(ticketQuery, otherMarketCookies).statusCode());
    }

    @Test
    public void ssoStartRefusesACallbackOffTheAdmin() throws Exception {
        Browser browser = signedIn(newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId()));
        String start = "/market/sso?callbackUri=";
        // An absolute URL and a path beginning with a slash and backslash are both refused with
        // 400.
        assertEquals(400, browser.get(start + Uris.urlEncode("https://evil.example/")).statusCode());
        assertEquals(400, browser.get(start + Uris.urlEncode("/\\evil.example")).statusCode());
    }

    private static String newTicket(String ticketMarketUrl) {
        return bean(AdminMarketSsoControllerService.class).createSsoTicket(
            CreateMarketSsoTicketModel.builder()
                .adminId(1)
                .marketUrl(ticketMarketUrl)
                .port(5000)
                .state("app-state")
                .build()
        ).getTicket();
    }

    private static Browser signedIn(AdminModel admin) throws Exception {
        Browser browser = new Browser();
        // The form login leaves the session cookie in the Browser for later page requests.
        browser.post("/login", Map.of("username", admin.getUsername(), "password", PASSWORD));
        return browser;
    }

    private static HttpResponse<String> atMarket(String url) throws Exception {
        HttpResponse<String> response = MARKET_CLIENT.send(
            HttpRequest.newBuilder(URI.create(url)).build(),
            HttpResponse.BodyHandlers.ofString()
        );
        // Each market step is expected to answer with a redirect, whose Location the caller
        // follows.
        assertEquals(302, response.statusCode(), response.body());
        return response;
    }

    /**
     * Sends the cookie header by hand, without a Browser, so each test can give any mix of cookie
     * values.
     */
    private static HttpResponse<String> callback(String query, String cookies) throws Exception {
        return MARKET_CLIENT.send(
            HttpRequest.newBuilder(uri("/market/sso-callback?" + query)).header("Cookie", cookies).build(),
            HttpResponse.BodyHandlers.ofString()
        );
    }

    private static String location(HttpResponse<?> response) {
        return response.headers().firstValue("Location").orElse("");
    }

    private static String pathOf(String url) {
        URI uri = URI.create(url);
        // Rebuilds the path and query from their raw parts so that their encoding is kept; the url
        // must have a query.
        return uri.getRawPath() + "?" + uri.getRawQuery();
    }

    private static List<?> list(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return OBJECT_MAPPER.readValue(response.body(), List.class);
    }

    private static Map<String, Object> withoutNulls(Map<String, Object> map) {
        // removeIf on the values view removes the matching entries from the map itself, so the map
        // must be mutable.
        map.values().removeIf(it -> it == null);
        return map;
    }

    private static void write(Path folder, String path, String content) throws Exception {
        Path file = folder.resolve(path);
        // Creates the missing parent folders before writing, so any nested path can be written.
        Files.createDirectories(file.getParent());
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    }
}
