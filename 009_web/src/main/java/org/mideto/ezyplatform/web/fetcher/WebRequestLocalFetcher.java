/*
 * Registers RequestLocalFetcher as a singleton bean. The constructor injects the web module's
 * WebWebLanguageService and passes it straight to the parent class.
 */
package org.mideto.ezyplatform.web.fetcher;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.fetcher.RequestLocalFetcher;
import org.mideto.ezyplatform.web.service.WebWebLanguageService;

@EzySingleton
public class WebRequestLocalFetcher extends RequestLocalFetcher {

    public WebRequestLocalFetcher(
        WebWebLanguageService languageService
    ) {
        super(languageService);
    }
}
