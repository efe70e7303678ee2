/*
 * Tests the admin activity history API. Rows come either from real requests that pass the feature
 * check or from direct addActivityHistory calls, and are read back through /me/activities,
 * /admins/activities?adminId= and /admins/{id}/activities. Small helpers turn a 200 response into
 * a JSON page, then into its items, their uri values and its pageToken entries. The tests cover
 * the default newest-first order, each filter parameter, paging with next, prev and lastPage at
 * limit=2, the ID_ASC order, a bad token, and the 403 an admin without the admin management
 * feature gets on other admins' history.
 */
package org.mideto.ezyplatform.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.admin.service.AdminAdminActivityHistoryService;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.model.AdminModel;

/**
 * The admin activity history routes: the rows the sign-in interceptor writes, the filters, the
 * pages and who may read whose history.
 */
public class AdminActivitiesTest extends AdminTestBase {

    private static String superAdminToken() {
        // An admin in the super admin role passes the feature checks of the activity routes used
        // here.
        return accessTokenOf(newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId()));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> page) {
        // The parsed JSON page is a map whose "items" entry is the list of row maps; the cast is
        // unchecked because the parser returns plain maps.
        return (List<Map<String, Object>>) page.get("items");
    }

    private static List<String> uris(Map<String, Object> page) {
        return items(page).stream().map(it -> (String) it.get("uri")).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static String token(Map<String, Object> page, String name) {
        // The pageToken map holds "next" and "prev"; a side with no page comes back as null, which
        // the tests assert.
        return (String) ((Map<String, Object>) page.get("pageToken")).get(name);
    }

    private static Map<String, Object> page(String path, String accessToken) throws Exception {
        var response = get(path, accessToken);
        // Asserts the 200 first, with the body as the failure message, so an error response fails
        // here and never reaches the JSON parse.
        assertEquals(200, response.statusCode(), response.body());
        return json(response);
    }

    /**
     * A new admin with three recorded requests, oldest first: GET /api/v1/modules (api),
     * POST /api/v1/settings (api), GET /media (view).
     */
    private static AdminModel adminWithActivities() throws Exception {
        AdminModel admin = newAdmin();
        AdminAdminActivityHistoryService service = bean(AdminAdminActivityHistoryService.class);
        service.addActivityHistory(admin.getId(), "plugin_management", "GET", "/api/v1/modules", "api", Collections.emptyMap());
        // The 5 ms pauses give each row its own createdAt, which the createdAt filters rely on to
        // split the rows at the middle one.
        Thread.sleep(5);
        service.addActivityHistory(admin.getId(), "settings_management", "POST", "/api/v1/settings", "api", Collections.emptyMap());
        Thread.sleep(5);
        service.addActivityHistory(admin.getId(), "media_management", "GET", "/media", "view", Collections.emptyMap());
        return admin;
    }

    @Test
    public void listsTheRequestsAnAdminMade() throws Exception {
        AdminModel admin = newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId());
        String token = accessTokenOf(admin);
        // A real request to a feature route writes a history row, and it is the only row this new
        // admin has.
        assertEquals(200, get("/api/v1/modules?target=admin", token).statusCode());
        assertEquals(List.of("/api/v1/modules"), uris(page("/api/v1/admins/me/activities", token)));

        // The request for this listing already shows up in its own result, newest first, while the
        // earlier me/activities call does not appear at all.
        Map<String, Object> page = page("/api/v1/admins/activities?adminId=" + admin.getId(), token);
        assertEquals(List.of("/api/v1/admins/activities", "/api/v1/modules"), uris(page));
        Map<String, Object> modules = items(page).get(1);
        assertEquals("plugin_management", modules.get("feature"));
        // Each item carries the acting admin as a nested map that includes the username.
        assertEquals(admin.getUsername(), ((Map<?, ?>) modules.get("admin")).get("username"));
    }

    @Test
    public void filtersNarrowTheRows() throws Exception {
        String token = superAdminToken();
        String path = "/api/v1/admins/" + adminWithActivities().getId() + "/activities?";
        Map<String, Object> all = page(path, token);
        // With no filter the rows come newest first, the reverse of the order in which they were
        // added.
        assertEquals(List.of("/media", "/api/v1/settings", "/api/v1/modules"), uris(all));
        assertEquals(List.of("/api/v1/settings"), uris(page(path + "method=POST", token)));
        assertEquals(List.of("/media"), uris(page(path + "uriType=view", token)));
        // The keyword "settings_" occurs in no uri, only in the feature name settings_management,
        // so the keyword search covers the feature column too.
        assertEquals(List.of("/api/v1/settings"), uris(page(path + "keyword=settings_", token)));
        // The urisExclusive parameter may repeat, and each given uri is left out; removing two of
        // the three leaves only /api/v1/settings.
        assertEquals(
            List.of("/api/v1/settings"),
            uris(page(path + "urisExclusive=/media&urisExclusive=/api/v1/modules", token))
        );

        // middle is the createdAt of the settings row: the inclusive start keeps that row and the
        // newer one, while the inclusive end keeps it and the older one.
        long middle = ((Number) items(all).get(1).get("createdAt")).longValue();
        assertEquals(List.of("/media", "/api/v1/settings"), uris(page(path + "createdAtStartInclusive=" + middle, token)));
        assertEquals(List.of("/api/v1/settings", "/api/v1/modules"), uris(page(path + "createdAtEndInclusive=" + middle, token)));
        // the exclusive end wins when both ends are sent
        assertEquals(
            List.of("/api/v1/modules"),
            uris(page(path + "createdAtEndExclusive=" + middle + "&createdAtEndInclusive=" + middle, token))
        );
    }

    @Test
    public void pagesFollowTheirTokensAndSortOrder() throws Exception {
        String token = superAdminToken();
        // limit=2 over three rows makes two pages, newest first.
        String path = "/api/v1/admins/activities?adminId=" + adminWithActivities().getId() + "&limit=2";
        Map<String, Object> first = page(path, token);
        assertEquals(List.of("/media", "/api/v1/settings"), uris(first));
        // count is the total across all pages (3), not the 2 items on this page.
        assertEquals(3, ((Number) first.get("count")).intValue());
        assertNull(token(first, "prev"));

        // The next token leads to the oldest row. The second page has no next token, and its prev
        // token goes back to the first page's two rows.
        Map<String, Object> second = page(path + "&nextPageToken=" + token(first, "next"), token);
        assertEquals(List.of("/api/v1/modules"), uris(second));
        assertNull(token(second, "next"));
        assertEquals(
            List.of("/media", "/api/v1/settings"),
            uris(page(path + "&prevPageToken=" + token(second, "prev"), token))
        );

        // lastPage=true returns the last two rows rather than the one left over, so the last page
        // is full.
        assertEquals(List.of("/api/v1/settings", "/api/v1/modules"), uris(page(path + "&lastPage=true", token)));
        // ID_ASC turns the order around to oldest first, and its next token continues in that
        // order, to /media.
        Map<String, Object> ascending = page(path + "&sortOrder=ID_ASC", token);
        assertEquals(List.of("/api/v1/modules", "/api/v1/settings"), uris(ascending));
        assertEquals(
            List.of("/media"),
            uris(page(path + "&nextPageToken=" + token(ascending, "next"), token))
        );
        // A token that cannot be decoded gives 400 rather than an empty page.
        assertEquals(400, get(path + "&nextPageToken=nonsense", token).statusCode());
    }

    @Test
    public void othersActivitiesNeedTheAdminManagementFeature() throws Exception {
        AdminModel admin = adminWithActivities();
        String token = accessTokenOf(admin);
        // With no role the admin gets 403 on both routes for others' history, even when it asks
        // for its own id by path.
        assertEquals(403, get("/api/v1/admins/activities", token).statusCode());
        assertEquals(403, get("/api/v1/admins/" + admin.getId() + "/activities", token).statusCode());
        // Only the own-history route works, and it lists exactly the three added rows.
        Map<String, Object> own = page("/api/v1/admins/me/activities?limit=10", token);
        assertEquals(List.of("/media", "/api/v1/settings", "/api/v1/modules"), uris(own));
        // Every row's nested admin id is the caller's, so no other admin's history leaks into the
        // list.
        assertFalse(items(own).stream().anyMatch(it -> ((Number) ((Map<?, ?>) it.get("admin")).get("id")).longValue() != admin.getId()));
    }
}
