package org.mideto.ezyplatform.fetcher;

import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.core.util.Locales;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.mideto.ezyplatform.service.LanguageService;
import org.mideto.ezyplatform.util.HttpRequests;

/**
 * Shared base of the programs' fetchers of a request's language, holding their language service.
 */
public class RequestLocalFetcher {

    protected final LanguageService languageService;

    public RequestLocalFetcher(LanguageService languageService) {
        this.languageService = languageService;
    }

    /**
     * The locale the views are shown in for the request: its "lang" parameter when it has one,
     * otherwise the request's own locale (Accept-Language).
     */
    public Locale fetchLocale(HttpServletRequest request) {
        String language = HttpRequests.getLanguage(request);
        return EzyStrings.isBlank(language)
            ? request.getLocale()
            : Locales.getLocaleFromLanguage(language);
    }
}
