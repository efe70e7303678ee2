/*
 * Writes an admin login's access token into the HTTP response as two cookies: one holds the token
 * and the other holds its expiry timestamp. Both cookies use path "/" and a max age of 31536000
 * seconds (365 days). Only the token cookie is marked HTTP-only.
 */
package org.mideto.ezyplatform.admin.controller.decorator;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.mideto.ezyplatform.model.AdminAccessTokenModel;

@SuppressWarnings("MissingJavadoc")
public final class AdminLoginResponseDecorators {
    private AdminLoginResponseDecorators() {
    }

    public static void decorateToAddAdminAccessToken(
        HttpServletResponse response,
        AdminAccessTokenModel accessToken
    ) {
        // The cookie names are fixed here, while the helpers below accept any name.
        response.addCookie(
            newAccessTokenCookie(
                "adminAccessToken",
                accessToken
            )
        );
        response.addCookie(
            newAccessTokenExpiredAtCookie(
                "adminAccessTokenExpiredAt",
                accessToken
            )
        );
    }

    /**
     * The HTTP-only flag keeps the token away from page scripts. The "/" path makes the browser
     * send the cookie with every request to this host.
     */
    public static Cookie newAccessTokenCookie(
        String cookieName,
        AdminAccessTokenModel accessToken
    ) {
        Cookie accessTokenCookie = new Cookie(
            cookieName,
            accessToken.getAccessToken()
        );
        accessTokenCookie.setPath("/");
        accessTokenCookie.setHttpOnly(true);
        accessTokenCookie.setMaxAge(31536000);
        return accessTokenCookie;
    }

    /**
     * The expiry is stored as decimal text and is not HTTP-only, so page scripts can read it. The
     * cookie's own max age is fixed and does not follow the token's expiry.
     */
    public static Cookie newAccessTokenExpiredAtCookie(
        String cookieName,
        AdminAccessTokenModel accessToken
    ) {
        Cookie accessTokenExpiredAtCookie = new Cookie(
            cookieName,
            String.valueOf(accessToken.getExpiredAtTimestamp())
        );
        accessTokenExpiredAtCookie.setPath("/");
        accessTokenExpiredAtCookie.setMaxAge(31536000);
        return accessTokenExpiredAtCookie;
    }
}
