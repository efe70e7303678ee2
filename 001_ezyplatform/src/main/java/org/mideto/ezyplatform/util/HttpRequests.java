package org.mideto.ezyplatform.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

public final class HttpRequests {

    private static final String LANGUAGE_PARAMETER = "lang";

    private HttpRequests() {
    }

    /**
     * The language the request asks for through its "lang" query parameter, or null when it has
     * none.
     */
    public static String getLanguage(HttpServletRequest request) {
        return request.getParameter(LANGUAGE_PARAMETER);
    }

    /**
     * Carries the request's language over to the uri as a "lang" query parameter, so "/login"
     * gives "/login?lang=vi". Without a language the uri is returned as given.
     */
    public static String addLanguageToUri(HttpServletRequest request, String uri) {
        String language = getLanguage(request);
        if (language == null || language.trim().isEmpty()) {
            return uri;
        }
        return uri
            + (uri.contains("?") ? "&" : "?")
            + LANGUAGE_PARAMETER
            + "="
            + URLEncoder.encode(language, StandardCharsets.UTF_8);
    }
}
