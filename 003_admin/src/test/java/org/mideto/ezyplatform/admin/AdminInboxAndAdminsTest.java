/*
 * Tests an admin's letters and notifications, the admin pages, the admin filters and which roles
 * an admin may see. Letter and notification rows are written straight into the database over JDBC,
 * using the TEST_DB_* environment variables, and are then read, marked and deleted through the API
 * and the inbox page. Admins, roles, meta and role features go through service beans from the
 * running container. Role names are random and every test makes new admins, so reruns against the
 * same database do not collide.
 */
package org.mideto.ezyplatform.admin;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.admin.controller.service.AdminAdminControllerService;
import org.mideto.ezyplatform.admin.model.AddAdminRoleNameModel;
import org.mideto.ezyplatform.admin.pagination.AdminAdminFilter;
import org.mideto.ezyplatform.admin.response.AdminRoleResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminMetaService;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminRoleFeatureService;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.AdminRoleNameModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.pagination.DefaultAdminRoleNameFilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An admin's letters and notifications (rows put in by SQL) through the API and the inbox page,
 * the admins pages, the admin filters and who may see which role.
 */
public class AdminInboxAndAdminsTest extends AdminTestBase {

    /**
     * Opens a new connection for each insert, binds the values in order to the 1-based
     * placeholders and returns the first generated key. The result of keys.next() is not checked,
     * so a statement that yields no key fails at getLong.
     */
    private static long insert(String sql, Object... values) throws Exception {
        try (Connection connection = DriverManager.getConnection(
                System.getenv("TEST_DB_URL"),
                System.getenv("TEST_DB_USERNAME"),
                System.getenv("TEST_DB_PASSWORD"));
             PreparedStatement statement =
                 connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < values.length; ++i) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
            try (ResultSet keys = statement.getGeneratedKeys()) {
                keys.next();
                return keys.getLong(1);
            }
        }
    }

    private static long newLetter(long fromAdminId, long toAdminId, String title) throws Exception {
        // A letter needs two rows: the letter itself, from the sender, and a receiver row that
        // ties it to toAdminId with status RECEIVED, which the count below treats as unread.
        long letterId = insert(
            "INSERT INTO ezy_letters (type, title, content, content_type, from_admin_id, status,"
                + " created_at, updated_at) VALUES (?, ?, ?, ?, ?, ?, NOW(3), NOW(3))",
            "MESSAGE", title, "content of " + title, "TEXT", fromAdminId, "SENT"
        );
        insert(
            "INSERT INTO ezy_letter_receivers (letter_id, to_admin_id, status, sent_at)"
                + " VALUES (?, ?, ?, NOW(3))",
            letterId, toAdminId, "RECEIVED"
        );
        return letterId;
    }

    private static long newNotification(long toAdminId, String title) throws Exception {
        // Notifications have the same two-row shape as letters, but with no sender.
        long notificationId = insert(
            "INSERT INTO ezy_notifications (type, title, content, content_type, status,"
                + " created_at, updated_at) VALUES (?, ?, ?, ?, ?, NOW(3), NOW(3))",
            "ALERT", title, "content of " + title, "TEXT", "SENT"
        );
        insert(
            "INSERT INTO ezy_notification_receivers (notification_id, to_admin_id, status, sent_at)"
                + " VALUES (?, ?, ?, NOW(3))",
            notificationId, toAdminId, "RECEIVED"
        );
        return notificationId;
    }

    private static long countOf(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        // Reads the "count" field, which both the count routes and the list pages return.
        return ((Number) json(response).get("count")).longValue();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(HttpResponse<String> response) throws Exception {
        assertEquals(200, response.statusCode(), response.body());
        return (List<Map<String, Object>>) json(response).get("items");
    }

    private static AdminRoleNameModel newRole(int priority) {
        // The name is "r" followed by the first 12 hex digits of a random UUID, so each call makes
        // a new role rather than reusing an old one.
        String name = "r" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        return bean(AdminAdminRoleService.class).saveAdminRoleName(
            AddAdminRoleNameModel.builder().name(name).displayName("Role " + name).priority(priority).build()
        );
    }

    private static String superAdminToken() {
        return accessTokenOf(newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void letters() throws Exception {
        AdminModel admin = newAdmin();
        AdminModel sender = newAdmin();
        String token = accessTokenOf(admin);
        // second is inserted after first, so the newest-first list gives "second", "first".
        long first = newLetter(sender.getId(), admin.getId(), "first");
        long second = newLetter(sender.getId(), admin.getId(), "second");
        // This letter goes from the admin to the sender, so it must not appear in the admin's
        // inbox, and the admin may not act on it.
        long othersLetter = newLetter(admin.getId(), sender.getId(), "to the sender");

        // Only the two letters the admin received and has not read are counted.
        assertEquals(2, countOf(get("/api/v1/admins/me/letters/count", token)));
        List<Map<String, Object>> letters = items(get("/api/v1/admins/me/letters", token));
        assertEquals(Arrays.asList("second", "first"), letters.stream().map(it -> it.get("title")).collect(Collectors.toList()));
        assertEquals(sender.getUsername(), ((Map<String, Object>) letters.get(0).get("fromAdmin")).get("username"));
        // The decoratedBy entry in additionalProperties shows that listed letters pass through a
        // decorator that fills that map.
        assertEquals("test", ((Map<String, Object>) letters.get(0).get("additionalProperties")).get("decoratedBy"));

        // Marking one letter read answers 204 and drops the unread count from 2 to 1.
        assertEquals(204, call("POST", "/api/v1/admins/me/letters/" + first + "/read", token, null).statusCode());
        assertEquals(1, countOf(get("/api/v1/admins/me/letters/count", token)));
        // A letter the admin did not receive and an id that does not exist both give 404 with
        // letter: notFound, so the two cases look the same to the caller.
        for (long wrongId : new long[] {othersLetter, Long.MAX_VALUE}) {
            HttpResponse<String> refused = call("POST", "/api/v1/admins/me/letters/" + wrongId + "/read", token, null);
            assertEquals(404, refused.statusCode());
            assertEquals("notFound", json(refused).get("letter"));
        }
        // A batch read that includes a foreign id still answers 204: the admin's own letter is
        // marked, and the sender's unread count stays at 1.
        assertEquals(204, call("POST", "/api/v1/admins/me/letters/read", token,
            "{\"letterIds\": [" + second + ", " + othersLetter + "]}").statusCode());
        assertEquals(0, countOf(get("/api/v1/admins/me/letters/count", token)));
        assertEquals(1, countOf(get("/api/v1/admins/me/letters/count", accessTokenOf(sender))));

        // The inbox page shows the letter's content and the sender's username; a letter the admin
        // did not receive gives 404.
        HttpResponse<String> page = get("/admins/inbox/" + second, token);
        assertEquals(200, page.statusCode(), page.body());
        assertTrue(page.body().contains("content of second") && page.body().contains(sender.getUsername()), page.body());
        assertEquals(404, get("/admins/inbox/" + othersLetter, token).statusCode());

        // Deletion takes a comma list of ids. Only the admin's own received letter is removed, so
        // "second" is left (count 1), and the sender still has its letter.
        assertEquals(204, call("DELETE", "/api/v1/admins/me/letters?ids=" + first + "," + othersLetter, token, null).statusCode());
        assertEquals(1, countOf(get("/api/v1/admins/me/letters", token)));
        assertEquals(1, countOf(get("/api/v1/admins/me/letters", accessTokenOf(sender))));
    }

    @Test
    public void notifications() throws Exception {
        AdminModel admin = newAdmin();
        AdminModel other = newAdmin();
        String token = accessTokenOf(admin);
        long first = newNotification(admin.getId(), "first");
        newNotification(admin.getId(), "second");
        long othersNotification = newNotification(other.getId(), "other");

        // Two of the three notifications belong to this admin, so the count is 2.
        assertEquals(2, countOf(get("/api/v1/admins/me/notifications/count", token)));
        List<Map<String, Object>> notifications = items(get("/api/v1/admins/me/notifications", token));
        assertEquals(Arrays.asList("second", "first"), notifications.stream().map(it -> it.get("title")).collect(Collectors.toList()));
        // Each listed notification carries toAdminId, which is the caller's id.
        assertEquals(admin.getId(), ((Number) notifications.get(0).get("toAdminId")).longValue());

        assertEquals(204, call("POST", "/api/v1/admins/me/notifications/" + first + "/read", token, null).statusCode());
        assertEquals(1, countOf(get("/api/v1/admins/me/notifications/count", token)));
        // Marking another admin's notification gives 404 with notification: notFound.
        HttpResponse<String> refused = call("POST", "/api/v1/admins/me/notifications/" + othersNotification + "/read", token, null);
        assertEquals(404, refused.statusCode());
        assertEquals("notFound", json(refused).get("notification"));
        // Read-all takes no body, marks every own notification read and leaves the other admin's
        // count at 1.
        assertEquals(204, call("POST", "/api/v1/admins/me/notifications/read", token, null).statusCode());
        assertEquals(0, countOf(get("/api/v1/admins/me/notifications/count", token)));
        assertEquals(1, countOf(get("/api/v1/admins/me/notifications/count", accessTokenOf(other))));
    }

    @Test
    public void adminPages() throws Exception {
        AdminRoleNameModel role = newRole(20);
        // The jobTitle meta of this admin must appear on its profile page.
        AdminModel other = newAdmin(role.getId());
        bean(AdminAdminMetaService.class).saveAdminMetaUniqueKey(other.getId(), "jobTitle", "Keeper of keys");
        String token = superAdminToken();

        // /admin-list redirects to /admins.
        assertEquals("/admins", get("/admin-list", token).headers().firstValue("Location").orElse(""));
        // Maps each page path to a text its body must contain; the LinkedHashMap keeps the checks
        // in the order listed.
        Map<String, String> pages = new LinkedHashMap<>();
        // The keyword is echoed back into the search field's value.
        pages.put("/admins?keyword=someone&userStatus=BLOCKED", "value=\"someone\"");
        pages.put("/admins/add", role.getDisplayName());
        pages.put("/admins/me", "/edit");
        pages.put("/admins/" + other.getUsername(), "Keeper of keys");
        // The super admin's own edit page shows its role's display name.
        pages.put("/admins/me/edit", "Super Administrator");
        pages.put("/admins/" + other.getUsername() + "/edit", role.getDisplayName());
        pages.put("/admins/inbox", "<h1");
        pages.put("/admins/roles", "<h1");
        pages.put("/admins/roles/" + role.getName(), role.getDisplayName());
        for (Map.Entry<String, String> it : pages.entrySet()) {
            HttpResponse<String> page = get(it.getKey(), token);
            assertEquals(200, page.statusCode(), it.getKey() + ": " + page.body());
            assertTrue(page.body().contains(it.getValue()), it.getKey() + ": " + page.body());
        }
        // The super admin's list page offers the add link, which the manager role below does not
        // get.
        assertTrue(get("/admins", token).body().contains("href=\"/admins/add\""));
        // An unknown username on a page route gives 404 with a JSON body admin: notFound rather
        // than an HTML page.
        HttpResponse<String> missing = get("/admins/no-such-admin", token);
        assertEquals(404, missing.statusCode());
        assertEquals("notFound", json(missing).get("admin"));
    }

    @Test
    public void adminFilters() throws Exception {
        AdminRoleNameModel role = newRole(30);
        AdminModel member = newAdmin(role.getId());
        // A second admin with no role, which none of the filters below may return.
        newAdmin();
        AdminAdminControllerService service = bean(AdminAdminControllerService.class);

        // The email, padded with spaces, still finds exactly this admin, so the keyword is trimmed
        // before matching.
        PaginationModel<AdminModel> exact = service.getAdminPagination(
            " " + member.getEmail() + " ", AdminAdminFilter.builder(), null, null, null, false, 10);
        assertEquals(Collections.singletonList(member.getId()), ids(exact));
        // The first 12 characters of the username find the admin by prefix.
        PaginationModel<AdminModel> prefix = service.getAdminPagination(
            member.getUsername().substring(0, 12), AdminAdminFilter.builder(), null, null, null, false, 10);
        assertEquals(Collections.singletonList(member.getId()), ids(prefix));
        // Filtering on the role together with status ACTIVATED returns the member, while BLOCKED
        // gives a count of 0.
        PaginationModel<AdminModel> members = service.getAdminPagination(
            null, AdminAdminFilter.builder().roleId(role.getId()).status("ACTIVATED"), null, null, null, false, 10);
        assertEquals(Collections.singletonList(member.getId()), ids(members));
        assertEquals(0, service.getAdminPagination(
            null, AdminAdminFilter.builder().roleId(role.getId()).status("BLOCKED"), null, null, null, false, 10
        ).getCount());

        // The member's role has priority 30; the roles it may see include its own but not
        // super_admin.
        List<String> visible = service.getVisibleAdminRolePagination(
            member.getId(), DefaultAdminRoleNameFilter.builder(), null, null, null, false, 100
        ).getItems().stream().map(AdminRoleResponse::getName).collect(Collectors.toList());
        assertTrue(visible.contains(role.getName()), visible.toString());
        assertFalse(visible.contains("super_admin"), visible.toString());
    }

    @Test
    public void whoMaySeeWhichRole() throws Exception {
        // The manager role has priority 10, the other role 40; the manager may see the 40 role but
        // gets 403 on super_admin.
        AdminRoleNameModel managers = newRole(10);
        AdminRoleNameModel lower = newRole(40);
        String manager = accessTokenOf(newAdmin(managers.getId()));
        // admin_management grants GET on the list page and on the role page pattern with
        // {roleName}, which covers any role name.
        bean(AdminRoleFeatureService.class).saveRoleFeatures(
            managers.getId(),
            TargetType.ADMIN,
            Collections.singletonMap("admin_management", Map.of(
                "/admins", Collections.singletonList("GET"),
                "/admins/roles/{roleName}", Collections.singletonList("GET")
            ))
        );
        // Polls up to 40 times at 250 ms each, about 10 seconds in all, and stops at the first
        // 200.
        int status = 0;
        // the role features are read again once the watcher sees them changed
        for (int i = 0; i < 40 && status != 200; ++i) {
            Thread.sleep(250);
            status = get("/admins/roles/" + lower.getName(), manager).statusCode();
        }
        assertEquals(200, status);
        // The manager may view the lower role but not edit it, so the role-editable marker is
        // absent, and so is the add link on the list.
        assertFalse(get("/admins/roles/" + lower.getName(), manager).body().contains("role-editable"));
        assertFalse(get("/admins", manager).body().contains("href=\"/admins/add\""));
        HttpResponse<String> higher = get("/admins/roles/super_admin", manager);
        // A role above the viewer answers 403 with role: forbidden, while an unknown role gives
        // 404.
        assertEquals(403, higher.statusCode());
        assertEquals("forbidden", json(higher).get("role"));
        assertEquals(404, get("/admins/roles/no-such-role", manager).statusCode());

        String superAdmin = superAdminToken();
        // The super admin may edit the lower role but not the super_admin role itself.
        assertTrue(get("/admins/roles/" + lower.getName(), superAdmin).body().contains("role-editable"));
        assertFalse(get("/admins/roles/super_admin", superAdmin).body().contains("role-editable"));
    }

    private static List<Long> ids(PaginationModel<AdminModel> pagination) {
        return pagination.getItems().stream().map(AdminModel::getId).collect(Collectors.toList());
    }
}
