/*
 * Registers the common user entity fetcher as a singleton bean. The constructor injects the web
 * module's WebUserService and passes it to the parent class.
 */
package org.mideto.ezyplatform.web.fetcher;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.fetcher.CommonUserEntityFetcher;
import org.mideto.ezyplatform.web.service.WebUserService;

@EzySingleton
public class WebUserEntityFetcher extends CommonUserEntityFetcher {

    public WebUserEntityFetcher(WebUserService userService) {
        super(userService);
    }
}
