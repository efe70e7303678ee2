package org.mideto.ezyplatform.fetcher;

import org.mideto.ezyplatform.service.LanguageService;

/**
 * Shared base of the programs' fetchers of a request's language, holding their language service.
 */
public class RequestLocalFetcher {

    protected final LanguageService languageService;

    public RequestLocalFetcher(LanguageService languageService) {
        this.languageService = languageService;
    }
}
