package org.mideto.ezyplatform.admin.fetcher;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.admin.service.AdminLanguageService;
import org.mideto.ezyplatform.fetcher.RequestLocalFetcher;

/**
 * Supplies the admin's language service to the shared request locale fetcher through its
 * constructor.
 */
@EzySingleton
public class AdminRequestLocalFetcher extends RequestLocalFetcher {

    public AdminRequestLocalFetcher(
        AdminLanguageService languageService
    ) {
        super(languageService);
    }
}
