/*
 * Checks the user-management API as a super admin, reading results both from the JSON responses
 * and straight from the database tables through row and execute. Each test takes its own random
 * prefix for usernames and role names, so its rows stay apart from those of other tests in the
 * shared database. addUser goes through the add route and asserts success, returning the id that
 * the SQL checks use. One test runs a local HttpServer and points the web_url setting at it to
 * check that user features are fetched from there; another waits for role feature changes to take
 * effect before checking password rules.
 */
package org.mideto.ezyplatform.admin;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.admin.fixture.TestSetUserAddressEventHandler;
import org.mideto.ezyplatform.admin.model.AddAdminRoleNameModel;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminRoleFeatureService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.exception.IncorrectPasswordException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The admin's user management: users, user role names, roles and their web features, by an admin
 * with the feature user_management, checked against the database rows.
 */
public class AdminUsersTest extends AdminTestBase {

    @Test
    public void usersAreAddedFoundAndChanged() throws Exception {
        // An admin without the user_management feature is refused with 403 before the super-admin
        // token is used.
        assertEquals(403, get("/api/v1/users", accessTokenOf(newAdmin())).statusCode());
        String token = superAdminToken();
        String prefix = randomName();
        long alice = addUser(token, prefix + "a", "Alice Smith");
        long bob = addUser(token, prefix + "b", "Bob Jones");
        Map<String, Object> aliceRow = row("SELECT * FROM ezy_users WHERE id = ?", alice);
        assertEquals(prefix + "a@example.com", aliceRow.get("email"));
        assertEquals("ACTIVATED", aliceRow.get("status"));
        // The stored password is not the text that was sent.
        assertNotEquals(PASSWORD, aliceRow.get("password"));

        // Adding the same username again gives 400 with a field-to-error map, here username to
        // duplicated.
        HttpResponse<String> taken = call("POST", "/api/v1/users/add", token, toJson(newUser(prefix + "a")));
        assertEquals(400, taken.statusCode());
        assertEquals("duplicated", json(taken).get("username"));
        // A bad email and a three-digit password are both reported in one response.
        Map<String, Object> bad = newUser(randomName());
        bad.put("email", "not-an-email");
        bad.put("password", "123");
        HttpResponse<String> invalid = call("POST", "/api/v1/users/add", token, toJson(bad));
        assertEquals("invalid", json(invalid).get("email"), invalid.body());
        assertEquals("invalid", json(invalid).get("password"));

        assertEquals(Arrays.asList(prefix + "a"), usernames(get("/api/v1/users?keyword=" + prefix + "a", token)));
        // Paging: limit 1 in id order returns the first user, and the pageToken.next value, passed
        // back as nextPageToken, returns the second.
        HttpResponse<String> firstPage = get("/api/v1/users?keyword=" + prefix + "&limit=1&sortOrder=ID_ASC", token);
        assertEquals(Arrays.asList(prefix + "a"), usernames(firstPage));
        String next = (String) ((Map<?, ?>) json(firstPage).get("pageToken")).get("next");
        assertEquals(
            Arrays.asList(prefix + "b"),
            usernames(get("/api/v1/users?keyword=" + prefix + "&limit=1&nextPageToken=" + next, token))
        );
        // simple-search answers with a bare array, so names is called without an items key.
        assertEquals(
            Arrays.asList(prefix + "a", prefix + "b"),
            names(get("/api/v1/users/simple-search?keyword=" + prefix, token), "username")
        );
        // users-by-ids returns users in the order of the ids given, b before a, and leaves out id
        // 0, which matches no user.
        assertEquals(
            Arrays.asList(prefix + "b", prefix + "a"),
            names(get("/api/v1/users-by-ids?ids=" + bob + "," + alice + ",0", token), "username")
        );
        assertEquals("Alice Smith", json(get("/api/v1/users/" + prefix + "a/name", token)).get("displayName"));
        // A user with no roles gets an empty JSON array.
        assertEquals("[]", get("/api/v1/users/" + prefix + "a/roles", token).body());

        // The four updates are checked together in one read of the row below.
        assertEquals(204, call("PUT", "/api/v1/users/" + prefix + "a", token,
            "{\"displayName\": \"Alice Brown\", \"email\": \"" + prefix + "new@example.com\"}").statusCode());
        assertEquals(204, call("PUT", "/api/v1/users/" + prefix + "a/update-password", token,
            "{\"newPassword\": \"other-secret-1\"}").statusCode());
        assertEquals(204, call("PUT", "/api/v1/users/" + prefix + "a/update-avatar", token, "{\"avatarId\": 7}").statusCode());
        assertEquals(204, call("PUT", "/api/v1/users/" + prefix + "a/update-cover-image", token, "{\"coverImageId\": 8}").statusCode());
        Map<String, Object> changed = row("SELECT * FROM ezy_users WHERE id = ?", alice);
        assertEquals("Alice Brown", changed.get("display_name"));
        assertEquals(prefix + "new@example.com", changed.get("email"));
        assertNotEquals(aliceRow.get("password"), changed.get("password"));
        assertEquals(7L, changed.get("avatar_image_id"));
        assertEquals(8L, changed.get("cover_image_id"));

        // Each action is checked in the row and in an active-only listing: with limit 1 the first
        // active match is b only while b is activated, and a after archive or block.
        for (String[] action : new String[][] {{"archive", "ARCHIVED"}, {"block", "BLOCKED"}, {"activate", "ACTIVATED"}}) {
            assertEquals(204, call("PUT", "/api/v1/users/" + prefix + "b/" + action[0], token, null).statusCode());
            assertEquals(action[1], row("SELECT status FROM ezy_users WHERE id = ?", bob).get("status"));
            assertEquals(
                Arrays.asList(action[1].equals("ACTIVATED") ? prefix + "b" : prefix + "a"),
                usernames(get("/api/v1/users?keyword=" + prefix + "&limit=1&userStatus=ACTIVATED", token))
            );
        }
        HttpResponse<String> uri = call("POST", "/api/v1/users/" + prefix + "b/generate-forgot-password-uri", token, null);
        // The reset token is whatever follows "&token=" (7 characters) in the returned path, and
        // the rest must be the reset path with the user's uuid column.
        String resetToken = uri.body().substring(uri.body().indexOf("&token=") + 7);
        assertEquals(
            "/account/reset-password?uuid=" + row("SELECT uuid FROM ezy_users WHERE id = ?", bob).get("uuid") + "&token=" + resetToken,
            uri.body()
        );
        // Generating the path also stores one resetPasswordToken meta row for the user.
        assertEquals(1L, row(
            "SELECT COUNT(*) AS c FROM ezy_user_metas WHERE user_id = ? AND meta_key = 'resetPasswordToken'", bob
        ).get("c"));

        // DELETE only marks the status DELETED; erase then renames the user, so a user with id 42
        // becomes UnknownUser42.
        assertEquals(204, call("DELETE", "/api/v1/users/" + prefix + "b", token, null).statusCode());
        assertEquals("DELETED", row("SELECT status FROM ezy_users WHERE id = ?", bob).get("status"));
        assertEquals(204, call("DELETE", "/api/v1/users/" + prefix + "b/erase", token, null).statusCode());
        assertEquals("UnknownUser" + bob, row("SELECT username FROM ezy_users WHERE id = ?", bob).get("username"));

        // After erase the old username finds no user: block and roles give 404, and the name route
        // answers with a JSON object whose username is null.
        HttpResponse<String> unknown = call("PUT", "/api/v1/users/" + prefix + "b/block", token, null);
        assertEquals(404, unknown.statusCode());
        assertEquals("notFound", json(unknown).get("user"));
        assertEquals(404, get("/api/v1/users/" + prefix + "b/roles", token).statusCode());
        assertNull(json(get("/api/v1/users/" + prefix + "b/name", token)).get("username"));
    }

    @Test
    public void roleNamesRolesAndFeatures() throws Exception {
        String token = superAdminToken();
        String prefix = randomName();
        long user = addUser(token, prefix + "u", "Member");
        HttpResponse<String> added = call("POST", "/api/v1/user/role-names/add", token,
            "{\"name\": \"" + prefix + "editor\", \"displayName\": \"Editor\", \"priority\": 3}");
        assertEquals(200, added.statusCode(), added.body());
        // The add route returns the new role name's id, used below for assigning the role and for
        // the feature routes.
        long editor = ((Number) json(added).get("id")).longValue();
        long viewer = ((Number) json(call("POST", "/api/v1/user/role-names/add", token,
            "{\"name\": \"" + prefix + "viewer\", \"displayName\": \"Viewer\"}")).get("id")).longValue();
        assertTrue(get("/api/v1/user/role-names", token).body().contains(prefix + "viewer"));
        // Renaming viewer to reader keeps its id, which the row check and the later delete by the
        // new name rely on.
        assertEquals(204, call("PUT", "/api/v1/user/role-names/" + viewer, token,
            "{\"name\": \"" + prefix + "reader\", \"displayName\": \"Reader\", \"priority\": 2}").statusCode());
        assertEquals("Reader", row("SELECT * FROM ezy_user_role_names WHERE id = ?", viewer).get("display_name"));
        // The roles route lists role names under items; ID_ASC puts editor, added first, before
        // reader.
        assertEquals(
            Arrays.asList(prefix + "editor", prefix + "reader"),
            names(get("/api/v1/user/roles?keyword=" + prefix + "&sortOrder=ID_ASC", token), "name", "items")
        );

        assertEquals(204, call("POST", "/api/v1/user/roles/add", token,
            "{\"roleId\": " + editor + ", \"userId\": " + user + "}").statusCode());
        assertEquals(1L, row("SELECT COUNT(*) AS c FROM ezy_user_roles WHERE role_id = ? AND user_id = ?", editor, user).get("c"));
        HttpResponse<String> members = get("/api/v1/user/roles/" + prefix + "editor/members", token);
        // The members route wraps each user under memberName in its items.
        assertEquals(prefix + "u", ((Map<?, ?>) ((Map<?, ?>) ((List<?>) json(members).get("items")).get(0)).get("memberName")).get("username"));
        assertEquals(Arrays.asList(prefix + "editor"), names(get("/api/v1/users/" + prefix + "u/roles", token), "name"));
        // The user list can be filtered by role id or by role name with the same result.
        assertEquals(Arrays.asList(prefix + "u"), usernames(get("/api/v1/users?roleIds=" + editor, token)));
        assertEquals(Arrays.asList(prefix + "u"), usernames(get("/api/v1/users?roleNames=" + prefix + "editor", token)));

        // Features are saved as feature to URI to HTTP methods and read back in the same shape.
        assertEquals(204, call("POST", "/api/v1/user/roles/" + editor + "/features/save", token,
            "{\"methodsUriMapByFeature\": {\"web_edit\": {\"/api/v1/edit\": [\"POST\"]}}}").statusCode());
        assertEquals(
            Collections.singletonList("POST"),
            ((Map<?, ?>) json(get("/api/v1/user/roles/" + editor + "/features", token)).get("web_edit")).get("/api/v1/edit")
        );
        // Saving writes two rows with target web for this role.
        assertEquals(2L, row("SELECT COUNT(*) AS c FROM ezy_role_features WHERE role_id = ? AND target = 'web'", editor).get("c"));

        // The role is removed from the user by role id and user id, and the role name is then
        // deleted by its new name, reader.
        assertEquals(204, call("DELETE", "/api/v1/user/roles/" + editor + "/" + user, token, null).statusCode());
        assertEquals(0L, row("SELECT COUNT(*) AS c FROM ezy_user_roles WHERE user_id = ?", user).get("c"));
        assertEquals(204, call("DELETE", "/api/v1/user/role-names/" + prefix + "reader", token, null).statusCode());
        assertNull(row("SELECT * FROM ezy_user_role_names WHERE id = ?", viewer));
    }

    @Test
    public void webFeaturesComeFromTheWeb() throws Exception {
        String token = superAdminToken();
        AtomicReference<String> sentToken = new AtomicReference<>();
        // A local server on a free port answers /api/v1/web/features and records the
        // adminAccessToken header it receives.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/api/v1/web/features", exchange -> {
            sentToken.set(exchange.getRequestHeaders().getFirst("adminAccessToken"));
            byte[] body = "{\"web_edit\": {\"/api/v1/edit\": [\"POST\"]}, \"devops\": {\"/x\": [\"GET\"]}}"
                .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        AdminSettingService settingService = bean(AdminSettingService.class);
        try {
            // With web_url pointed at it, /api/v1/user/features returns web_edit but not devops,
            // and the admin's own token is what reaches the web.
            settingService.setTextValue("web_url", "http://127.0.0.1:" + web.getAddress().getPort());
            assertEquals(
                Collections.singletonMap("web_edit", Collections.singletonMap("/api/v1/edit", Collections.singletonList("POST"))),
                json(get("/api/v1/user/features", token))
            );
            assertEquals(token, sentToken.get());
        } finally {
            // The server is stopped and the web_url row deleted directly, so later tests see no
            // web_url setting.
            web.stop(0);
            execute("DELETE FROM ezy_settings WHERE name = 'web_url'");
        }
    }

    @Test
    public void addManyUsesRoleNamesSkipsExistingAndSendsAddresses() throws Exception {
        String token = superAdminToken();
        String prefix = randomName();
        long role = ((Number) json(call("POST", "/api/v1/user/role-names/add", token,
            "{\"name\": \"" + prefix + "vip\", \"displayName\": \"VIP\"}")).get("id")).longValue();
        long existing = addUser(token, prefix + "x", "Existing");
        Map<String, Object> first = newUser(prefix + "y");
        // In the bulk route an empty password is accepted and the phone is stored as 0123456789,
        // without the leading space and quote.
        first.put("password", "");
        first.put("phone", " '0123456789");
        // roleNames assigns the role by its name, checked as an ezy_user_roles row below.
        first.put("roleNames", Collections.singletonList(prefix + "vip"));
        first.put("address", "1 Main Street");
        // The second entry reuses the existing username: no second row appears, but its address is
        // still sent.
        Map<String, Object> again = newUser(prefix + "x");
        again.put("address", "2 Side Street");
        Map<String, Object> body = Collections.singletonMap("users", Arrays.asList(first, again));
        // add-many answers 204 with no body, so its results are read from the tables.
        assertEquals(204, call("POST", "/api/v1/users/add-many", token, toJson(body)).statusCode());

        Map<String, Object> added = row("SELECT * FROM ezy_users WHERE username = ?", prefix + "y");
        long addedId = ((Number) added.get("id")).longValue();
        assertEquals("0123456789", added.get("phone"));
        assertEquals(1L, row("SELECT COUNT(*) AS c FROM ezy_user_roles WHERE user_id = ? AND role_id = ?", addedId, role).get("c"));
        assertEquals(1L, row("SELECT COUNT(*) AS c FROM ezy_users WHERE username = ?", prefix + "x").get("c"));
        // EVENTS collects events from every test, so only those of these two users are kept; their
        // order follows the request list, new user first.
        List<String> addresses = TestSetUserAddressEventHandler.EVENTS.stream()
            .filter(it -> it.get("userId").equals(addedId) || it.get("userId").equals(existing))
            .map(it -> it.get("userId") + " " + it.get("address"))
            .collect(Collectors.toList());
        assertEquals(Arrays.asList(addedId + " 1 Main Street", existing + " 2 Side Street"), addresses);

        // An empty list gives required; a username with a space makes the whole users field
        // invalid.
        assertEquals("required", json(call("POST", "/api/v1/users/add-many", token, "{\"users\": []}")).get("users"));
        HttpResponse<String> invalid = call("POST", "/api/v1/users/add-many", token,
            toJson(Collections.singletonMap("users", Collections.singletonList(newUser("no spaces")))));
        assertEquals("invalid", json(invalid).get("users"));
    }

    @Test
    public void bulkRoutesChangeTheGivenUsers() throws Exception {
        String token = superAdminToken();
        String prefix = randomName();
        long first = addUser(token, prefix + "1", "First");
        long second = addUser(token, prefix + "2", "Second");
        // The bulk routes take comma-separated ids in the ids query parameter.
        String ids = "?ids=" + first + "," + second;
        // Archive and activate each change both users in one call, checked by counting matching
        // rows.
        assertEquals(204, call("PUT", "/api/v1/users/archive" + ids, token, null).statusCode());
        assertEquals(2L, row("SELECT COUNT(*) AS c FROM ezy_users WHERE id IN (?, ?) AND status = 'ARCHIVED'", first, second).get("c"));
        assertEquals(204, call("PUT", "/api/v1/users/activate" + ids, token, null).statusCode());
        assertEquals(2L, row("SELECT COUNT(*) AS c FROM ezy_users WHERE id IN (?, ?) AND status = 'ACTIVATED'", first, second).get("c"));
        // Deleting by one id changes only that user; the other stays ACTIVATED.
        assertEquals(204, call("DELETE", "/api/v1/users?ids=" + first, token, null).statusCode());
        assertEquals("DELETED", row("SELECT status FROM ezy_users WHERE id = ?", first).get("status"));
        assertEquals("ACTIVATED", row("SELECT status FROM ezy_users WHERE id = ?", second).get("status"));
        assertEquals(204, call("DELETE", "/api/v1/users/erase" + ids, token, null).statusCode());
        assertEquals(2L, row("SELECT COUNT(*) AS c FROM ezy_users WHERE id IN (?, ?) AND username LIKE 'UnknownUser%'", first, second).get("c"));

        // A list of 101 ids, 1 to 101, is refused with 400 and userIds invalid.
        String tooMany = "?ids=" + java.util.stream.LongStream.rangeClosed(1, 101)
            .mapToObj(String::valueOf).collect(Collectors.joining(","));
        HttpResponse<String> refused = call("PUT", "/api/v1/users/archive" + tooMany, token, null);
        assertEquals(400, refused.statusCode());
        assertEquals("invalid", json(refused).get("userIds"));
    }

    @Test
    public void simpleSearchFallsBackToKeywordsAndEraseRemovesThem() throws Exception {
        String token = superAdminToken();
        String prefix = randomName();
        long user = addUser(token, prefix + "k", "Keyword Owner");
        // The keyword is stored starting with "kw" while the search below starts with "Kw", and
        // the search still finds it.
        execute("INSERT INTO ezy_user_keywords (user_id, keyword) VALUES (" + user + ", 'kw" + prefix + "')");
        // no username or display name starts with "Kw... other", so its words are looked up
        assertEquals(
            Arrays.asList(prefix + "k"),
            names(get("/api/v1/users/simple-search?keyword=Kw" + prefix + "%20other", token), "username")
        );
        // A keyword of a single space (%20) returns an empty array.
        assertEquals("[]", get("/api/v1/users/simple-search?keyword=%20", token).body());
        assertEquals(204, call("DELETE", "/api/v1/users/" + prefix + "k/erase", token, null).statusCode());
        // Erasing the user also removes its keyword rows.
        assertEquals(0L, row("SELECT COUNT(*) AS c FROM ezy_user_keywords WHERE user_id = ?", user).get("c"));
    }

    @Test
    public void validatorBranches() throws Exception {
        String token = superAdminToken();
        String prefix = randomName();
        addUser(token, prefix + "a", "A");
        addUser(token, prefix + "b", "B");
        // One update carries four bad values and all four come back in one error map: a's email is
        // duplicated, and a two-digit phone, an ftp website and role id 0 are invalid.
        HttpResponse<String> duplicated = call("PUT", "/api/v1/users/" + prefix + "b", token,
            "{\"email\": \"" + prefix + "a@example.com\", \"phone\": \"12\", \"website\": \"ftp://x\", \"roleIds\": [0]}");
        assertEquals(400, duplicated.statusCode());
        Map<String, Object> errors = json(duplicated);
        assertEquals("duplicated", errors.get("email"));
        assertEquals("invalid", errors.get("phone"));
        assertEquals("invalid", errors.get("website"));
        assertEquals("invalid", errors.get("roleIds"));
        // The listing rejects an unknown role id or role name as invalid instead of returning an
        // empty page.
        assertEquals("invalid", json(get("/api/v1/users?roleIds=0", token)).get("roleIds"));
        assertEquals("invalid", json(get("/api/v1/users?roleNames=" + prefix, token)).get("roleNames"));

        String role = prefix + "role";
        long roleId = ((Number) json(call("POST", "/api/v1/user/role-names/add", token,
            "{\"name\": \"" + role + "\", \"displayName\": \"R\"}")).get("id")).longValue();
        // Both errors come back together: the name is taken and displayName is missing.
        HttpResponse<String> sameName = call("POST", "/api/v1/user/role-names/add", token, "{\"name\": \"" + role + "\"}");
        assertEquals("duplicated", json(sameName).get("name"));
        assertEquals("required", json(sameName).get("displayName"));
        // Unknown ids and names give notFound keyed by what is missing: role name 0, role, user 0,
        // and the user-role link of user 1.
        assertEquals(404, call("PUT", "/api/v1/user/role-names/0", token, "{\"name\": \"x\", \"displayName\": \"x\"}").statusCode());
        assertEquals("notFound", json(get("/api/v1/user/roles/" + prefix + "none/members", token)).get("role"));
        assertEquals("notFound", json(call("POST", "/api/v1/user/roles/add", token,
            "{\"roleId\": " + roleId + ", \"userId\": 0}")).get("user"));
        assertEquals("notFound", json(call("DELETE", "/api/v1/user/roles/" + roleId + "/1", token, null)).get("userRole"));
        // Features save needs the map, and a method FOO makes it invalid.
        assertEquals("required", json(call("POST", "/api/v1/user/roles/" + roleId + "/features/save", token, "{}"))
            .get("methodsUriMapByFeature"));
        assertEquals("invalid", json(call("POST", "/api/v1/user/roles/" + roleId + "/features/save", token,
            "{\"methodsUriMapByFeature\": {\"f\": {\"/x\": [\"FOO\"]}}}")).get("methodsUriMapByFeature"));
        // After the refused saves the features route still answers 200.
        assertEquals(200, get("/api/v1/user/roles/" + roleId + "/features", token).statusCode());

        HttpResponse<String> samePassword = call("PUT", "/api/v1/users/" + prefix + "a/update-password", token,
            "{\"newPassword\": \"************\"}");
        assertEquals("must_be_difference_old_password", json(samePassword).get("newPassword"));
    }

    @Test
    public void passwordChangeNeedsTheOldOneWithoutTheResetRoute() throws Exception {
        String superToken = superAdminToken();
        String prefix = randomName();
        addUser(superToken, prefix + "a", "A");
        AdminAdminRoleService roleService = bean(AdminAdminRoleService.class);
        // The role allows only PUT on the update-password route under the user_management feature,
        // so the admin lacks the reset-path route.
        long roleId = roleService.saveAdminRoleNameIfNotExists(
            AddAdminRoleNameModel.builder().name(prefix + "pw").displayName("Passwords").priority(9).build()
        ).getId();
        bean(AdminRoleFeatureService.class).saveRoleFeatures(
            roleId,
            TargetType.ADMIN,
            Collections.singletonMap(
                "user_management",
                Collections.singletonMap("/api/v1/users/{username}/update-password", Collections.singletonList("PUT"))
            )
        );
        String token = accessTokenOf(newAdmin(roleId));
        String path = "/api/v1/users/" + prefix + "a/update-password";
        HttpResponse<String> noOld = call("PUT", path, token, "{\"newPassword\": \"new-secret-1\"}");
        // the role features are read again once the watcher sees them changed
        for (int i = 0; i < 40 && noOld.statusCode() == 403; ++i) {
            Thread.sleep(250);
            noOld = call("PUT", path, token, "{\"newPassword\": \"new-secret-1\"}");
        }
        // Without the reset route, changing a password needs oldPassword.
        assertEquals("required", json(noOld).get("oldPassword"));
        HttpResponse<String> wrongOld = call("PUT", path, token,
            "{\"oldPassword\": \"wrong-secret\", \"newPassword\": \"new-secret-1\"}");
        // A wrong old password ends in a 500 whose error field names IncorrectPasswordException.
        assertEquals(500, wrongOld.statusCode());
        assertEquals(IncorrectPasswordException.class.getName(), json(wrongOld).get("error"));
        assertEquals(204, call("PUT", path, token,
            "{\"oldPassword\": \"" + PASSWORD + "\", \"newPassword\": \"new-secret-1\"}").statusCode());
        // The reset route itself stays forbidden to this admin.
        assertEquals(403, call("POST", "/api/v1/users/" + prefix + "a/generate-forgot-password-uri", token, null).statusCode());
    }

    private static String superAdminToken() {
        // A token for a new admin holding the super admin role; each call makes another admin.
        return accessTokenOf(newAdmin(bean(AdminAdminRoleService.class).getSuperAdminRoleId()));
    }

    private static String randomName() {
        // u followed by 10 hex digits from a random UUID, giving each test its own names.
        return "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /**
     * The smallest body the add routes take: username, matching email and PASSWORD; callers add or
     * override fields.
     */
    private static Map<String, Object> newUser(String username) {
        Map<String, Object> user = new HashMap<>();
        user.put("username", username);
        user.put("email", username + "@example.com");
        user.put("password", PASSWORD);
        return user;
    }

    /**
     * Fails the test unless the add answers 200 and echoes the username; returns the new userId.
     */
    private static long addUser(String token, String username, String displayName) throws Exception {
        Map<String, Object> user = newUser(username);
        user.put("displayName", displayName);
        HttpResponse<String> response = call("POST", "/api/v1/users/add", token, toJson(user));
        assertEquals(200, response.statusCode(), response.body());
        assertEquals(username, json(response).get("username"));
        return ((Number) json(response).get("userId")).longValue();
    }

    private static String toJson(Object value) throws Exception {
        return OBJECT_MAPPER.writeValueAsString(value);
    }

    private static List<String> usernames(HttpResponse<String> page) throws Exception {
        assertEquals(200, page.statusCode(), page.body());
        return names(page, "username", "items");
    }

    /**
     * With no itemsField the body itself is the array; otherwise the array is read from that key,
     * so names(page, "username", "items") reads the username of each items entry.
     */
    @SuppressWarnings("unchecked")
    private static List<String> names(HttpResponse<String> response, String field, String... itemsField)
        throws Exception {
        Object body = OBJECT_MAPPER.readValue(response.body(), Object.class);
        List<Map<String, Object>> items = itemsField.length == 0
            ? (List<Map<String, Object>>) body
            : (List<Map<String, Object>>) ((Map<String, Object>) body).get(itemsField[0]);
        return items.stream().map(it -> (String) it.get(field)).collect(Collectors.toList());
    }

    /**
     * Opens a new connection from the same environment variables as the base; row and execute
     * close it when done.
     */
    private static Connection connection() throws Exception {
        return DriverManager.getConnection(
            System.getenv("TEST_DB_URL"),
            System.getenv("TEST_DB_USERNAME"),
            System.getenv("TEST_DB_PASSWORD")
        );
    }

    /**
     * The first row the query gives, by column label, or null.
     */
    private static Map<String, Object> row(String sql, Object... parameters) throws Exception {
        try (Connection connection = connection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; ++i) {
                statement.setObject(i + 1, parameters[i]);
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                if (!resultSet.next()) {
                    return null;
                }
                ResultSetMetaData metaData = resultSet.getMetaData();
                Map<String, Object> answer = new HashMap<>();
                for (int i = 1; i <= metaData.getColumnCount(); ++i) {
                    answer.put(metaData.getColumnLabel(i), resultSet.getObject(i));
                }
                return answer;
            }
        }
    }

    /**
     * Runs one statement without parameters; callers build any values into the text.
     */
    private static void execute(String sql) throws Exception {
        try (Connection connection = connection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.executeUpdate();
        }
    }
}
