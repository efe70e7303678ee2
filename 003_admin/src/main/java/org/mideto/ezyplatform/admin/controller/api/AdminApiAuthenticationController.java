/*
 * Endpoints that manage the signed-in admin's access tokens. They renew the token or copy it into
 * cookies, return the token or a socket token, and delete all tokens. Cookie-writing calls take
 * the servlet response plus the cookie names for the token and its expiry. The calls that return
 * the access token and delete all tokens first re-check the admin's password through the
 * authentication validator.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoDelete;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.DoPut;
import com.tvd12.ezyhttp.server.core.annotation.RequestBody;

import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminAdminTokenControllerService;
import org.mideto.ezyplatform.admin.request.RquiredPasswordRequest;
import org.mideto.ezyplatform.admin.response.AdminAccessTokenResponse;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.admin.validator.AdminAuthenticationValidator;
import org.mideto.ezyplatform.annotation.AdminAccessToken;
import org.mideto.ezyplatform.annotation.AdminId;
import org.mideto.ezyplatform.entity.AccessTokenType;

@AllArgsConstructor
@Api
@Controller("/api/v1")
@Authenticated
public class AdminApiAuthenticationController {

    private final AdminSettingService settingService;
    private final AdminAdminTokenControllerService adminTokenControllerService;
    private final AdminAuthenticationValidator authenticationValidator;

    /**
     * Renews the token taken from the request and writes it back into the adminAccessToken and
     * adminAccessTokenExpiredAt cookies. The settings service decides whether those cookies are
     * HttpOnly.
     */
    @DoPut("/admins/me/access-token/renew")
    public ResponseEntity adminsMeAccessTokenRenewPost(
        HttpServletResponse response,
        @AdminAccessToken String accessToken
    ) {
        adminTokenControllerService.renewAdminAccessToken(
            response,
            accessToken,
            "adminAccessToken",
            "adminAccessTokenExpiredAt",
            settingService.isAdminAccessTokenHttpOnly()
        );
        return ResponseEntity.noContent();
    }

    @DoPost("/admins/me/access-token/fetch")
    public AdminAccessTokenResponse adminsMeAccessTokenFetchPost(
        @AdminId long adminId,
        @RequestBody RquiredPasswordRequest request
    ) {
        // Password re-check. The token is looked up only if this call returns normally.
        authenticationValidator.validate(
            adminId,
            request
        );
        return adminTokenControllerService.getAdminAccessTokenByAdminIdAndType(
            adminId,
            AccessTokenType.ACCESS_TOKEN.toString()
        );
    }

    @DoGet("/admins/me/access-token/fetch-to-cookie")
    public ResponseEntity adminsMeAccessTokenFetchToCookieGet(
        HttpServletResponse response,
        @AdminAccessToken String accessToken
    ) {
        // Copies the current request's token into the same two cookies used by renewal, with the
        // same HttpOnly setting.
        adminTokenControllerService.fetchAdminAccessTokenToResponse(
            response,
            accessToken,
            "adminAccessToken",
            "adminAccessTokenExpiredAt",
            settingService.isAdminAccessTokenHttpOnly()
        );
        return ResponseEntity.noContent();
    }

    @DoGet("/admins/me/socket-access-token")
    public AdminAccessTokenResponse adminsMeSocketAccessTokenGet(
        HttpServletResponse response,
        @AdminId long adminId
    ) {
        // Issues a socket-type token for the admin and writes it to its own pair of cookies.
        // HttpOnly is always false here, whatever the setting says.
        return adminTokenControllerService.setAdminAccessTokenToResponse(
            response,
            adminId,
            AccessTokenType.SOCKET_TOKEN.toString(),
            "adminSocketAccessToken",
            "adminSocketAccessTokenExpiredAt",
            Boolean.FALSE
        );
    }

    @DoDelete("/admins/me/access-tokens")
    public ResponseEntity adminsMeAccessTokensDelete(
        @AdminId long adminId,
        HttpServletResponse response,
        @RequestBody RquiredPasswordRequest request
    ) {
        // The password is re-checked before all of the admin's tokens are deleted. The response is
        // also passed to the service along with the admin id.
        authenticationValidator.validate(
            adminId,
            request
        );
        adminTokenControllerService.deleteAllAdminAccessTokens(response, adminId);
        return ResponseEntity.noContent();
    }
}
