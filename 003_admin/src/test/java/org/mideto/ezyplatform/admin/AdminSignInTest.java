/*
 * Drives admin sign-in against the running application from AdminTestBase: the JSON login route,
 * the failure counter and block that two settings control, the server-rendered login page with its
 * cookie session, the signed-in admin's own token routes, and password reset followed by the SSO
 * hand-off. Each test creates its own admin through newAdmin, so failure counts and tokens start
 * fresh for every test. The settings live in the shared database, so tests that lower
 * admin_max_login_failures set it back to null in a finally block.
 */
package org.mideto.ezyplatform.admin;

import com.tvd12.ezyfox.util.Next;
import com.tvd12.ezyhttp.server.core.view.ViewContext;

import java.io.Reader;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.admin.repo.AdminAdminMetaRepository;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.entity.AdminMeta;
import org.mideto.ezyplatform.model.AdminModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Signing in through the API and the login page, and the signed-in admin's own token routes.
 */
public class AdminSignInTest extends AdminTestBase {

    @Test
    public void apiLoginGivesTokenForOwnRoutes() throws Exception {
        AdminModel admin = newAdmin();
        // A known username with a bad password gives 401, and the body maps each failing field to
        // an error key, here password to incorrect.
        HttpResponse<String> wrong = call(
            "POST", "/api/v1/login", null,
            "{\"username\": \"" + admin.getUsername() + "\", \"password\": \"wrong\"}"
        );
        assertEquals(401, wrong.statusCode());
        assertEquals("incorrect", json(wrong).get("password"));

        HttpResponse<String> login = call(
            "POST", "/api/v1/login", null,
            "{\"username\": \"" + admin.getUsername() + "\", \"password\": \"" + PASSWORD + "\"}"
        );
        assertEquals(200, login.statusCode(), login.body());
        // The token from the JSON login is sent back by get in the adminAccessToken header, with
        // no cookie involved.
        String accessToken = (String) json(login).get("accessToken");
        HttpResponse<String> permissions = get("/api/v1/admins/me/permissions", accessToken);
        assertEquals(200, permissions.statusCode(), permissions.body());
        // newAdmin without role ids gives an admin with no roles, and that admin is not reported
        // as special.
        assertEquals(false, json(permissions).get("specialAdmin"));
        // The version route must report the same version as the full permission list for the same
        // token.
        assertEquals(
            json(permissions).get("version"),
            json(get("/api/v1/admins/me/permissions/version", accessToken)).get("version")
        );
        // An empty body yields 400 rather than the 401 of a wrong password.
        assertEquals(400, call("POST", "/api/v1/login", null, "").statusCode());
    }

    @Test
    public void tooManyWrongPasswordsBlockTheAdmin() throws Exception {
        AdminSettingService settingService = bean(AdminSettingService.class);
        // With a maximum of 2 failures and a block duration of 5, the first wrong password reports
        // loginFailures 1, the second reports 2 together with the block details, and even the
        // right password is then refused with only loginBlockDuration in the body.
        settingService.setIntValue("admin_max_login_failures", 2);
        settingService.setIntValue("admin_login_failure_block_durations", 5);
        try {
            AdminModel admin = newAdmin();
            String wrong = "{\"username\": \"" + admin.getUsername() + "\", \"password\": \"wrong\"}";
            String right = "{\"username\": \"" + admin.getUsername() + "\", \"password\": \"" + PASSWORD + "\"}";
            assertEquals(1, json(call("POST", "/api/v1/login", null, wrong)).get("loginFailures"));
            Map<String, Object> second = json(call("POST", "/api/v1/login", null, wrong));
            assertEquals(Map.of("password", "incorrect", "loginFailures", 2, "loginBlockDuration", 5,
                "maxLoginFailures", 2), second);
            HttpResponse<String> blocked = call("POST", "/api/v1/login", null, right);
            assertEquals(401, blocked.statusCode());
            assertEquals(Map.of("loginBlockDuration", 5), json(blocked));

            // the block time has passed since the last failure
            AdminAdminMetaRepository metaRepository = bean(AdminAdminMetaRepository.class);
            // The failure count is kept in the admin's login_failures meta row; moving its
            // updatedAt back 5 minutes makes the block look expired without the test having to
            // wait.
            AdminMeta failures = metaRepository.findByAdminIdAndMetaKeyOrderByIdAsc(
                admin.getId(), "login_failures", Next.limit(1)).get(0);
            failures.setUpdatedAt(failures.getUpdatedAt().minusMinutes(5));
            metaRepository.save(failures);
            // Once signed in again, the next wrong password counts from 1, not from 3.
            assertEquals(200, call("POST", "/api/v1/login", null, right).statusCode());
            assertEquals(1, json(call("POST", "/api/v1/login", null, wrong)).get("loginFailures"));
        } finally {
            // The maximum is set back to null so later tests do not inherit a limit of 2; the
            // block duration is left as set.
            settingService.setIntValue("admin_max_login_failures", null);
        }
    }

    @Test
    public void loginPageSignsInAndOut() throws Exception {
        // the shipped messages, as a home holds them
        Properties messages = new Properties();
        // The path is resolved from the basedir system property, falling back to the working
        // directory, into the 004_cli module's home.
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("basedir", "."),
            "../004_cli/src/main/home/admin/resources/messages/messages.properties"))) {
            messages.load(reader);
        }
        // Registering the messages lets the rendered page show real text; the checks for "errors."
        // below catch any message key left unresolved.
        bean(ViewContext.class).getMessageResolver().putI18nMessages(Map.of("", messages));
        AdminModel admin = newAdmin();
        Browser browser = new Browser();
        // Without a session the home page redirects instead of rendering.
        assertEquals(302, browser.get("/").statusCode());
        HttpResponse<String> page = browser.get("/login");
        assertEquals(200, page.statusCode(), page.body());
        assertTrue(page.body().contains("name=\"username\""), page.body());

        Map<String, String> form = new HashMap<>();
        form.put("username", admin.getUsername());
        form.put("password", "wrong");
        // A failed form sign-in redirects back to /login, and the error only appears on the
        // following GET made by the same Browser.
        HttpResponse<String> wrong = browser.post("/login", form);
        assertEquals(302, wrong.statusCode());
        assertTrue(wrong.headers().firstValue("Location").orElse("").endsWith("/login"));
        String wrongPage = browser.get("/login").body();
        assertTrue(wrongPage.contains("Incorrect password") && wrongPage.contains("1 failed sign-in in a row"), wrongPage);
        // One failure under the default limit must show the count but no block message.
        assertFalse(wrongPage.contains("errors.") || wrongPage.contains("blocked"), wrongPage);

        form.put("password", PASSWORD);
        HttpResponse<String> signedIn = browser.post("/login", form);
        assertEquals(302, signedIn.statusCode());
        // The successful post stores the adminAccessToken cookie, and with that cookie the home
        // page answers 200.
        assertNotEquals(null, browser.cookie("adminAccessToken"));
        HttpResponse<String> home = browser.get("/");
        assertEquals(200, home.statusCode(), home.body());

        // Logging out must end the session, so the home page redirects again.
        assertEquals(302, browser.post("/logout", new HashMap<>()).statusCode());
        assertEquals(302, browser.get("/").statusCode());

        AdminSettingService settingService = bean(AdminSettingService.class);
        // A maximum of 1 makes the very first wrong password both fail and block; a new admin is
        // used so the earlier failure of the first admin does not count.
        settingService.setIntValue("admin_max_login_failures", 1);
        settingService.setIntValue("admin_login_failure_block_durations", 5);
        try {
            form.put("username", newAdmin().getUsername());
            form.put("password", "wrong");
            browser.post("/login", form);
            String blocking = browser.get("/login").body();
            assertTrue(blocking.contains("The account is blocked for 5 minutes")
                && blocking.contains("blocked after 1 failed sign-in in a row"), blocking);
            form.put("password", PASSWORD);
            // While blocked, the right password shows only the block message, with no
            // incorrect-password text.
            browser.post("/login", form);
            String blocked = browser.get("/login").body();
            assertTrue(blocked.contains("The account is blocked for 5 minutes"), blocked);
            assertFalse(blocked.contains("Incorrect") || blocked.contains("errors."), blocked);
        } finally {
            settingService.setIntValue("admin_max_login_failures", null);
        }
    }

    @Test
    public void ownTokenRoutes() throws Exception {
        AdminModel admin = newAdmin();
        // The token comes straight from the service, so this test never goes through the login
        // route.
        String accessToken = accessTokenOf(admin);
        HttpResponse<String> renewed = call("PUT", "/api/v1/admins/me/access-token/renew", accessToken, null);
        assertEquals(204, renewed.statusCode(), renewed.body());
        // Renewing answers 204 and sets the cookie to the same token string it was given.
        assertTrue(renewed.headers().allValues("Set-Cookie").toString().contains("adminAccessToken=" + accessToken));

        // Fetching the token needs the password again; a wrong one gives 400 here, unlike the 401
        // of the login route.
        assertEquals(400, call(
            "POST", "/api/v1/admins/me/access-token/fetch", accessToken, "{\"password\": \"wrong\"}"
        ).statusCode());
        HttpResponse<String> fetched = call(
            "POST", "/api/v1/admins/me/access-token/fetch", accessToken,
            "{\"password\": \"" + PASSWORD + "\"}"
        );
        assertEquals(accessToken, json(fetched).get("accessToken"), fetched.body());
        assertEquals(204, get("/api/v1/admins/me/access-token/fetch-to-cookie", accessToken).statusCode());
        // The socket token must be a different value from the admin token.
        HttpResponse<String> socket = get("/api/v1/admins/me/socket-access-token", accessToken);
        assertEquals(200, socket.statusCode(), socket.body());
        assertNotEquals(accessToken, json(socket).get("accessToken"));
        // a socket token does not sign in to the admin
        assertEquals(401, get("/api/v1/admins/me/permissions", (String) json(socket).get("accessToken")).statusCode());

        // Deleting the admin's access tokens, confirmed by password, makes the token used so far
        // answer 401.
        assertEquals(204, call(
            "DELETE", "/api/v1/admins/me/access-tokens", accessToken, "{\"password\": \"" + PASSWORD + "\"}"
        ).statusCode());
        assertEquals(401, get("/api/v1/admins/me/permissions", accessToken).statusCode());
    }

    @Test
    public void resetPasswordAndSsoLogin() throws Exception {
        AdminModel admin = newAdmin();
        // The reset token expires a minute from now; the page URL must carry the same token and
        // expiry the service stored.
        long expiredAt = System.currentTimeMillis() + 60000;
        bean(AdminAdminService.class).createNewResetPasswordToken(admin.getId(), "reset-token", expiredAt);
        String page = "/admins/" + admin.getUsername() + "/reset-password?token=reset-token&tokenExpiredAt=" + expiredAt;
        Browser browser = new Browser();
        HttpResponse<String> form = browser.get(page);
        assertEquals(200, form.statusCode(), form.body());
        assertTrue(form.body().contains("name=\"password\""), form.body());
        // A one-character password still answers with a redirect, but only the later valid
        // password leads to /login and a working API login.
        assertEquals(302, browser.post(page, Collections.singletonMap("password", "x")).statusCode());
        assertTrue(browser.get(page).body().contains("password"));
        HttpResponse<String> reset = browser.post(page, Collections.singletonMap("password", "new-secret-456"));
        assertTrue(reset.headers().firstValue("Location").orElse("").endsWith("/login"));
        assertEquals(200, call(
            "POST", "/api/v1/login", null,
            "{\"username\": \"" + admin.getUsername() + "\", \"password\": \"new-secret-456\"}"
        ).statusCode());

        // signed in already: /sso-login sends the admin on with its token (to "/" while the
        // setting web_url is blank)
        bean(AdminSettingService.class).setTextValue("web_url", "");
        // The form sign-in leaves the cookie that makes /sso-web redirect to /sso-login, and
        // /sso-login then redirects onward and sets adminAccessToken.
        Browser signedIn = new Browser();
        signedIn.post("/login", Map.of("username", admin.getUsername(), "password", "new-secret-456"));
        HttpResponse<String> sso = signedIn.get("/sso-web?callbackUrl=/guides");
        assertEquals("/sso-login", sso.headers().firstValue("Location").orElse(""));
        HttpResponse<String> callback = signedIn.get("/sso-login");
        assertEquals(302, callback.statusCode());
        assertEquals("/", callback.headers().firstValue("Location").orElse(""));
        assertTrue(callback.headers().allValues("Set-Cookie").toString().contains("adminAccessToken="));
        // Without a cookie, /sso-login renders a page with 200 instead of redirecting.
        assertEquals(200, new Browser().get("/sso-login").statusCode());
    }
}
