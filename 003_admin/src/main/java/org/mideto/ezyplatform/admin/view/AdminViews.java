package org.mideto.ezyplatform.admin.view;

import com.tvd12.ezyhttp.server.core.view.Redirect;

import javax.servlet.http.HttpServletRequest;

import org.mideto.ezyplatform.util.HttpRequests;

public final class AdminViews {

    private AdminViews() {
    }

    /**
     * Redirects to the login page in the request's language. With addCallbackUri the requested
     * uri travels as the "callbackUri" redirection attribute, which GET /login reads to send the
     * admin back after signing in.
     */
    public static Redirect redirectToLogin(
        HttpServletRequest request,
        boolean addCallbackUri
    ) {
        Redirect.Builder builder = Redirect.builder()
            .uri(HttpRequests.addLanguageToUri(request, "/login"));
        if (addCallbackUri) {
            builder.addAttribute("callbackUri", request.getRequestURI());
        }
        return builder.build();
    }
}
