/*
 * Writes admin access tokens to the HTTP response as cookies. Each public method first gets a
 * token from AdminAdminService by fetching, creating or renewing it, or builds an empty token for
 * clearing. It then writes a pair of cookies built by AdminLoginResponseDecorators, one carrying
 * the token and one carrying its expiry. Issuing, fetching and renewing apply the caller's
 * httpOnly flag to both cookies. The clearing path sets no httpOnly flag. Apart from its two
 * injected collaborators, the class keeps no state.
 */
package org.mideto.ezyplatform.admin.controller.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.decorator.AdminAdminTokenModelDecorator;
import org.mideto.ezyplatform.admin.controller.decorator.AdminLoginResponseDecorators;
import org.mideto.ezyplatform.admin.response.AdminAccessTokenResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.exception.ResourceNotFoundException;
import org.mideto.ezyplatform.model.AdminAccessTokenModel;

@Service
@AllArgsConstructor
public class AdminAdminTokenControllerService {

    private final AdminAdminService adminService;
    private final AdminAdminTokenModelDecorator adminTokenModelDecorator;

    /**
     * Asks getAccessTokenByAdminId-style storage for a token for this admin and type through
     * getOrCreateAccessTokenByAdminId, writes both cookies, and returns the same token decorated.
     * The caller therefore receives the token both as cookies and in the returned object.
     */
    public AdminAccessTokenResponse setAdminAccessTokenToResponse(
        HttpServletResponse response,
        long adminId,
        String type,
        String accessTokenCookieName,
        String accessTokenExpiredAtCookieName,
        boolean httpOnly
    ) {
        AdminAccessTokenModel token =
            adminService.getOrCreateAccessTokenByAdminId(adminId, type);
        Cookie accessTokenCookie =
            AdminLoginResponseDecorators.newAccessTokenCookie(
                accessTokenCookieName,
                token
            );
        // The flag is set after the decorator builds the cookie, so both cookies in the pair
        // always share the caller's httpOnly value.
        accessTokenCookie.setHttpOnly(httpOnly);
        Cookie accessTokenExpiredAtCookie =
            AdminLoginResponseDecorators.newAccessTokenExpiredAtCookie(
                accessTokenExpiredAtCookieName,
                token
            );
        accessTokenExpiredAtCookie.setHttpOnly(httpOnly);
        // Both cookies are added only after both are built, so a failure in either decorator
        // leaves the response without a half-written pair.
        response.addCookie(accessTokenCookie);
        response.addCookie(accessTokenExpiredAtCookie);
        return adminTokenModelDecorator.decorateToAccessTokenResponse(token);
    }

    /**
     * Unlike setAdminAccessTokenToResponse, this method never creates a token. It only re-sends
     * cookies for a token string that is already stored, and it returns nothing.
     */
    public void fetchAdminAccessTokenToResponse(
        HttpServletResponse response,
        String accessToken,
        String accessTokenCookieName,
        String accessTokenExpiredAtCookieName,
        boolean httpOnly
    ) {
        AdminAccessTokenModel token =
            adminService
                .getAdminAccessTokenByAccessToken(accessToken);
        // A token string the service cannot find is reported as
        // ResourceNotFoundException("accessToken") before any cookie is added.
        if (token == null) {
            throw new ResourceNotFoundException("accessToken");
        }
        Cookie accessTokenCookie =
            AdminLoginResponseDecorators.newAccessTokenCookie(
                accessTokenCookieName,
                token
            );
        accessTokenCookie.setHttpOnly(httpOnly);

        Cookie accessTokenExpiredAtCookie =
            AdminLoginResponseDecorators.newAccessTokenExpiredAtCookie(
                accessTokenExpiredAtCookieName,
                token
            );
        accessTokenExpiredAtCookie.setHttpOnly(httpOnly);
        response.addCookie(accessTokenCookie);
        response.addCookie(accessTokenExpiredAtCookie);
    }

    /**
     * No null check follows the renewal, so how an unknown token is handled is left to
     * renewAccessToken and the decorators.
     */
    public void renewAdminAccessToken(
        HttpServletResponse response,
        String accessToken,
        String accessTokenCookieName,
        String accessTokenExpiredAtCookieName,
        boolean httpOnly
    ) {
        AdminAccessTokenModel token =
            adminService.renewAccessToken(accessToken);
        Cookie accessTokenCookie =
            AdminLoginResponseDecorators.newAccessTokenCookie(
                accessTokenCookieName,
                token
            );
        accessTokenCookie.setHttpOnly(httpOnly);

        Cookie accessTokenExpiredAtCookie =
            AdminLoginResponseDecorators.newAccessTokenExpiredAtCookie(
                accessTokenExpiredAtCookieName,
                token
            );
        accessTokenExpiredAtCookie.setHttpOnly(httpOnly);
        response.addCookie(accessTokenCookie);
        response.addCookie(accessTokenExpiredAtCookie);
    }

    /**
     * The stored token is removed before the cookies are cleared. If removeAdminAccessToken
     * throws, the response keeps whatever cookies the client already has.
     */
    public void deleteAllAdminAccessTokens(
        HttpServletResponse response,
        long adminId
    ) {
        adminService.removeAdminAccessToken(adminId);
        setAllEmptyAdminAccessTokensToResponse(response);
    }

    /**
     * Overwrites three fixed cookie pairs, whichever of them were actually issued. A cookie is
     * cleared only if the name its issuer used matches one of these, for example
     * "adminSocketAccessToken".
     */
    public void setAllEmptyAdminAccessTokensToResponse(
        HttpServletResponse response
    ) {
        setEmptyAdminAccessTokenToResponse(
            response,
            "adminAccessToken",
            "adminAccessTokenExpiredAt"
        );
        setEmptyAdminAccessTokenToResponse(
            response,
            "adminSocketAccessToken",
            "adminSocketAccessTokenExpiredAt"
        );
        setEmptyAdminAccessTokenToResponse(
            response,
            "adminWebManagementAccessToken",
            "adminWebManagementAccessTokenExpiredAt"
        );
    }

    /**
     * Builds a token whose only set field is an empty access token, so the access cookie carries
     * "". The expiry cookie is built from fields the builder leaves unset.
     */
    public void setEmptyAdminAccessTokenToResponse(
        HttpServletResponse response,
        String accessTokenCookieName,
        String accessTokenExpiredAtCookieName
    ) {
        AdminAccessTokenModel token = AdminAccessTokenModel.builder()
            .accessToken("")
            .build();

        Cookie accessTokenCookie =
            AdminLoginResponseDecorators.newAccessTokenCookie(
                accessTokenCookieName,
                token
            );

        Cookie accessTokenExpiredAtCookie =
            AdminLoginResponseDecorators.newAccessTokenExpiredAtCookie(
                accessTokenExpiredAtCookieName,
                token
            );
        response.addCookie(accessTokenCookie);
        response.addCookie(accessTokenExpiredAtCookie);
    }

    /**
     * The service result goes straight to the decorator with no null check here.
     */
    public AdminAccessTokenResponse getAdminAccessTokenByAdminIdAndType(
        long adminId,
        String type
    ) {
        return adminTokenModelDecorator.decorateToAccessTokenResponse(
            adminService.getAccessTokenByAdminIdAndType(adminId, type)
        );
    }
}
