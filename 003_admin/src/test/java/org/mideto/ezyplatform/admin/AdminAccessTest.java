/*
 * Checks which requests the admin module refuses or admits, judged by the state of the access
 * token and by the features of the admin's roles, through the HTTP helpers of AdminTestBase. The
 * first test covers three token states: no token, a token whose expiry was moved into the past,
 * and the token of an admin with enable2FA set that still waits for the second factor. The second
 * test covers a feature route for an admin with no role, for an admin in a role with no saved
 * features, and for a role that gains the feature while the server runs. Each test makes its own
 * admins, so the tests share no rows.
 */
package org.mideto.ezyplatform.admin;

import java.net.http.HttpResponse;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.mideto.ezyplatform.admin.model.AddAdminRoleNameModel;
import org.mideto.ezyplatform.admin.repo.AdminAdminActivityHistoryRepository;
import org.mideto.ezyplatform.admin.service.AdminAdminMetaService;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.service.AdminRoleFeatureService;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.model.AdminModel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Who reaches what: a missing, expired or waiting-for-2FA token, and the feature routes for
 * admins without the feature, with it through a role, and with a special role.
 */
public class AdminAccessTest extends AdminTestBase {

    /**
     * GET on this route needs the plugin_management feature, and its target=admin query must show
     * up later in the parameters of the recorded activity row.
     */
    private static final String FEATURE_URI = "/api/v1/modules?target=admin";

    @Test
    public void tokenMissingExpiredOrWaiting2FaIsRefused() throws Exception {
        // With no token an API route answers 401, while a page request from a new Browser with no
        // session is redirected (302) to the login page instead.
        assertEquals(401, get("/api/v1/admins/me/permissions", null).statusCode());
        HttpResponse<String> page = new Browser().get("/recent-access");
        assertEquals(302, page.statusCode());
        assertTrue(page.headers().firstValue("Location").orElse("").endsWith("/login"));

        AdminModel admin = newAdmin();
        String expired = accessTokenOf(admin);
        // Moving the expiry one second into the past leaves the token stored but expired, so it
        // must be refused on its expiry time even though it is still found.
        bean(AdminAdminService.class).setAdminAccessTokenExpiryTimeIfExists(expired, System.currentTimeMillis() - 1000);
        assertEquals(401, get("/api/v1/admins/me/permissions", expired).statusCode());

        AdminModel twoFactorAdmin = newAdmin();
        // With enable2FA set to true, the token issued next is still waiting for the second
        // factor: the API refuses it with 401, but the /2fa page accepts it.
        bean(AdminAdminMetaService.class).saveAdminMetaUniqueKey(twoFactorAdmin.getId(), "enable2FA", "true");
        String waiting = accessTokenOf(twoFactorAdmin);
        assertEquals(401, get("/api/v1/admins/me/permissions", waiting).statusCode());
        assertEquals(200, get("/2fa", waiting).statusCode());
        // Cancelling 2FA answers with a redirect and deletes the waiting token, which the null
        // lookup on the next line proves.
        assertEquals(302, call("POST", "/2fa/cancel", waiting, null).statusCode());
        assertEquals(null, bean(AdminAdminService.class).getAdminAccessTokenByAccessToken(waiting));
    }

    @Test
    public void featureRoutesNeedTheFeatureOrASpecialRole() throws Exception {
        AdminAdminRoleService roleService = bean(AdminAdminRoleService.class);
        String noRoles = accessTokenOf(newAdmin());
        // An admin with no roles gets 403 on the feature route, yet me/permissions needs no
        // feature and answers 200, and a page route redirects to /permission-denied rather than
        // answering 403.
        assertEquals(403, get(FEATURE_URI, noRoles).statusCode());
        assertEquals(200, get("/api/v1/admins/me/permissions", noRoles).statusCode());
        HttpResponse<String> page = get("/recent-access", noRoles);
        assertTrue(page.headers().firstValue("Location").orElse("").endsWith("/permission-denied"));

        // No features are saved for this devops role, yet its admin gets 200 on the feature route.
        long devopsRoleId = roleService.saveAdminRoleNameIfNotExists(
            AddAdminRoleNameModel.builder().name("devops").displayName("DevOps").priority(1).build()
        ).getId();
        AdminModel devops = newAdmin(devopsRoleId);
        assertEquals(200, get(FEATURE_URI, accessTokenOf(devops)).statusCode());
        // The granted request is stored as an activity row: the feature name, the path without its
        // query, uriType "api", and the query parameters as JSON text that contains
        // "target":"admin".
        assertTrue(bean(AdminAdminActivityHistoryRepository.class).findAll().stream().anyMatch(it ->
            it.getAdminId() == devops.getId()
                && it.getFeature().equals("plugin_management")
                && it.getUri().equals("/api/v1/modules")
                && it.getUriType().equals("api")
                && it.getParameters().contains("\"target\":\"admin\"")
        ));

        long managerRoleId = roleService.saveAdminRoleNameIfNotExists(
            AddAdminRoleNameModel.builder().name("plugin_manager").displayName("Plugins").priority(5).build()
        ).getId();
        // The token is made before the role gets its features, so access has to change for a token
        // that already exists.
        String manager = accessTokenOf(newAdmin(managerRoleId));
        // Features are given as feature name, then uri, then allowed HTTP methods; here only GET
        // on /api/v1/modules for the admin target.
        bean(AdminRoleFeatureService.class).saveRoleFeatures(
            managerRoleId,
            TargetType.ADMIN,
            Collections.singletonMap(
                "plugin_management",
                Collections.singletonMap("/api/v1/modules", Collections.singletonList("GET"))
            )
        );
        // Polls up to 40 times at 250 ms each, about 10 seconds in all, and stops at the first
        // 200.
        int status = 0;
        // the role features are read again once the watcher sees them changed
        for (int i = 0; i < 40 && status != 200; ++i) {
            Thread.sleep(250);
            status = get(FEATURE_URI, manager).statusCode();
        }
        assertEquals(200, status);
        // The role's features cover only the modules route, so a POST to setup-properties is still
        // refused with 403.
        assertEquals(403, call("POST", "/api/v1/setup-properties/fetch", manager, "{}").statusCode());
    }
}
