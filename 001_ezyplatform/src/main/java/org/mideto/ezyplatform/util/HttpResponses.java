package org.mideto.ezyplatform.util;

import javax.servlet.http.Cookie;

public final class HttpResponses {

    private HttpResponses() {
    }

    /**
     * A cookie that makes the browser drop the cookie of that name on every path: no value and a
     * max age of 0.
     */
    public static Cookie newClearedCookie(String name, boolean httpOnly) {
        Cookie cookie = new Cookie(name, "");
        cookie.setPath("/");
        cookie.setMaxAge(0);
        cookie.setHttpOnly(httpOnly);
        return cookie;
    }
}
