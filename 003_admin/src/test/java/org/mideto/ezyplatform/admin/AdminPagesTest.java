/*
 * Requests the admin's pages and APIs with tokens of newly created admins. It checks that four
 * pages render HTML, /dashboard redirects to "/", the test plug-in's index contains "overview",
 * search finds /guides, and an unknown message key comes back as itself. The error pages answer
 * 200 when requested directly, an unknown view path gives an HTML 404, and an unknown API path
 * gives a JSON 404.
 */
package org.mideto.ezyplatform.admin;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The admin's own pages, its search and messages, its error pages and a plug-in's index page, for
 * a signed-in super admin.
 */
public class AdminPagesTest extends AdminTestBase {

    @Test
    public void pagesOfASignedInAdmin() throws Exception {
        // This test uses the super admin role; the other two use newAdmin() with no role argument.
        String token = accessTokenOf(newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId()));
        for (String page : new String[] {"/", "/guides", "/recent-access", "/search"}) {
            HttpResponse<String> response = get(page, token);
            assertEquals(200, response.statusCode(), page + ": " + response.body());
            assertTrue(response.body().contains("<html"), page);
        }
        // orElse("") makes a missing Location header fail the equality check instead of throwing.
        assertEquals("/", get("/dashboard", token).headers().firstValue("Location").orElse(""));
        HttpResponse<String> menu = get("/test-plugin/", token);
        assertEquals(200, menu.statusCode(), menu.body());
        assertTrue(menu.body().contains("overview"), menu.body());
    }

    @Test
    public void searchAndMessages() throws Exception {
        String token = accessTokenOf(newAdmin());
        HttpResponse<String> search = get("/api/v1/search?keyword=guides", token);
        assertEquals(200, search.statusCode(), search.body());
        assertTrue(search.body().contains("\"url\":\"/guides\""), search.body());
        // Keys are comma-separated; a key with no message is returned with itself as the value.
        HttpResponse<String> messages = get("/api/v1/messages?keys=home.title,no.such.key", token);
        assertEquals(200, messages.statusCode(), messages.body());
        assertEquals("no.such.key", json(messages).get("no.such.key"));
    }

    @Test
    public void errorPagesForViewsAndJsonForApi() throws Exception {
        String token = accessTokenOf(newAdmin());
        // Requested directly, the error pages answer 200; only an unknown path below gets 404.
        for (String page : new String[] {"/bad-request", "/permission-denied", "/not-found", "/server-error"}) {
            assertEquals(200, get(page, token).statusCode(), page);
        }
        HttpResponse<String> missingPage = get("/no-such-page", token);
        assertEquals(404, missingPage.statusCode());
        assertTrue(missingPage.body().contains("<html"), missingPage.body());
        // An unknown API path answers with a JSON object rather than an HTML page.
        HttpResponse<String> missingApi = call("POST", "/api/v1/no-such-route", token, "{}");
        assertEquals(404, missingApi.statusCode());
        assertTrue(missingApi.body().startsWith("{"), missingApi.body());
    }
}
