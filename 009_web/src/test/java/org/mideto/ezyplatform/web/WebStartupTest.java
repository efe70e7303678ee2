/*
 * Checks over HTTP and through the program's beans that the web program booted by WebTestBase
 * finished its start-up work. The feature map endpoint lists the same features as the
 * FeatureURIManager. Start-up configs seeded the language messages, kept the views in step with
 * setting changes, registered the file and HTTP client beans and posted statistics to the
 * MarketServer. A fixture role feature grants its route to a user only once the role is given. The
 * error pages render. All tests share one booted program and database, so users added and settings
 * changed by one test stay visible to the others.
 */
package org.mideto.ezyplatform.web;

import com.tvd12.ezyfox.stream.EzyInputStreamLoader;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.server.core.manager.FeatureURIManager;
import com.tvd12.ezyhttp.server.core.view.ViewContext;

import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.tika.config.TikaConfig;
import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.entity.RoleFeature;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.entity.UserRole;
import org.mideto.ezyplatform.web.fixture.TestFeatureController;
import org.mideto.ezyplatform.web.fixture.TestRoleFeatureConfig;
import org.mideto.ezyplatform.web.repo.WebRoleFeatureRepository;
import org.mideto.ezyplatform.web.repo.WebUserRoleNameRepository;
import org.mideto.ezyplatform.web.repo.WebUserRoleRepository;
import org.mideto.ezyplatform.web.service.WebSettingService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class WebStartupTest extends WebTestBase {

    @Test
    public void bootsAndServesFeatureMap() throws Exception {
        // No access token is sent, and a 200 is still expected, so the feature map must be
        // readable without signing in.
        HttpResponse<String> response = get("/api/v1/web/features", null);
        assertEquals(200, response.statusCode());
        // The response's keys must equal the server-side feature keys exactly. A feature
        // registered by any scanned controller, the fixture's included, has to appear here.
        assertEquals(
            bean(FeatureURIManager.class).getURIsByFeatureMap().keySet(),
            json(response).keySet()
        );
        // The fixture feature must map to exactly one URI with exactly one method, GET. A second
        // route or method under that feature breaks this equality.
        assertEquals(
            Collections.singletonMap("/api/v1/test/feature", Collections.singletonList("GET")),
            json(response).get(TestFeatureController.FEATURE)
        );
    }

    @Test
    public void startupConfigsRun() throws Exception {
        // language messages: seeded into the settings and pushed to the views
        WebSettingService settingService = bean(WebSettingService.class);
        // The setting row must exist after start-up, not only the messages pushed to the views.
        assertTrue(settingService.containSetting("web_language_messages_map"));
        ViewContext viewContext = bean(ViewContext.class);
        assertEquals(
            "Young Monkeys",
            viewContext.getMessageResolver().getMessage(Locale.ENGLISH, "_young_monkeys_")
        );
        // a changed setting reaches the views through the started scheduler
        String changed = "changed-" + System.nanoTime();
        // The new setting value holds only these English messages, so the existing key is put back
        // beside the new one rather than dropped.
        Map<String, String> messages = new HashMap<>();
        messages.put("_young_monkeys_", "Young Monkeys");
        messages.put("web_test_key", changed);
        settingService.setObjectValue(
            "web_language_messages_map",
            Collections.singletonMap("en", messages)
        );
        // The change reaches the resolver through the scheduler, not at once. The loop polls every
        // 200 ms for up to 15 s, and the assertion after it reports the last value seen when time
        // runs out.
        long deadline = System.currentTimeMillis() + 15000;
        while (!changed.equals(
            viewContext.getMessageResolver().getMessage(Locale.ENGLISH, "web_test_key")
        ) && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertEquals(
            changed,
            viewContext.getMessageResolver().getMessage(Locale.ENGLISH, "web_test_key")
        );
        // file upload / download and HTTP client beans
        assertNotNull(bean(TikaConfig.class));
        assertNotNull(bean(EzyInputStreamLoader.class));
        assertNotNull(bean(HttpClient.class));
        // start-up statistics sent to the market URL
        deadline = System.currentTimeMillis() + 15000;
        // Statistics are posted after start-up without blocking it, so the test waits up to 15 s.
        // If none arrive, the get(0) below ends the test with an index error rather than an
        // assertion message.
        while (marketServer.getStartupStatistics().isEmpty()
            && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        List<Map<String, Object>> statistics = marketServer.getStartupStatistics();
        // Only the first entry is checked. The MarketServer takes "target" from the request path,
        // and "javaVersion" must be the running JVM's version.
        assertEquals("web", statistics.get(0).get("target"));
        assertEquals(System.getProperty("java.version"), statistics.get(0).get("javaVersion"));
    }

    @Test
    public void roleFeaturesGrantFeatureRoutes() throws Exception {
        // The role name row was inserted by WebTestBase before boot. get(0) takes the first role
        // found with that name.
        long roleId = bean(WebUserRoleNameRepository.class)
            .findByNameIn(Collections.singleton(TestRoleFeatureConfig.ROLE_NAME))
            .get(0)
            .getId();
        // Exactly one web role feature must have been stored for the role at start-up, pointing at
        // the fixture route.
        List<RoleFeature> roleFeatures = bean(WebRoleFeatureRepository.class)
            .findByRoleIdAndTarget(roleId, TargetType.WEB.toString());
        assertEquals(1, roleFeatures.size());
        assertEquals("/api/v1/test/feature", roleFeatures.get(0).getFeatureUri());

        SignedInUser user = newUser();
        // The order matters. With no token the route answers 401. With a valid token but no role
        // it answers 403. After the role is saved straight into the repository, the same token is
        // admitted, so the check relies on roles being looked up per request rather than when the
        // token was made.
        assertEquals(401, get("/api/v1/test/feature", null).statusCode());
        assertEquals(403, get("/api/v1/test/feature", user.accessToken).statusCode());
        bean(WebUserRoleRepository.class).save(new UserRole(roleId, user.id, null));
        HttpResponse<String> response = get("/api/v1/test/feature", user.accessToken);
        assertEquals(200, response.statusCode());
        // The route echoes the caller's id. Jackson parses small JSON numbers as Integer and
        // larger ones as Long, so the value is read through Number.
        assertEquals(user.id, ((Number) json(response).get("userId")).longValue());
    }

    @Test
    public void errorPagesRender() throws Exception {
        // Each row holds the page path, the status shown in its heading and a text the page must
        // contain.
        String[][] pages = {
            {"/bad-request", "400", "bad_request"},
            {"/permission-denied", "403", "permission_denied"},
            {"/not-found", "404", "not_found"},
            {"/server-error", "500", "server_error"},
        };
        for (String[] page : pages) {
            HttpResponse<String> response = get(page[0], null);
            // These pages answer 200 when asked for directly. Only an unknown path gives a real
            // 404 status.
            assertEquals(200, response.statusCode());
            assertTrue(response.body().contains("<h1>" + page[1] + "</h1>"), response.body());
            assertTrue(response.body().contains(page[2]), response.body());
        }
        HttpResponse<String> missing = get("/no-such-page", null);
        assertEquals(404, missing.statusCode());
        assertTrue(missing.body().contains("<h1>404</h1>"), missing.body());
        // An unknown API path gets a 404 with an empty body, not the rendered 404 page that an
        // unknown page path gets.
        HttpResponse<String> missingApi = call("POST", "/api/v1/no-such-api", null, "{}");
        assertEquals(404, missingApi.statusCode());
        assertEquals("", missingApi.body());
    }
}
