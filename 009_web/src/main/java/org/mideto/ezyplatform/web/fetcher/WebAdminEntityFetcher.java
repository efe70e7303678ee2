/*
 * Registers the common admin entity fetcher as a singleton bean. The constructor injects the web
 * module's WebAdminService and passes it to the parent class.
 */
package org.mideto.ezyplatform.web.fetcher;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.fetcher.CommonAdminEntityFetcher;
import org.mideto.ezyplatform.web.service.WebAdminService;

@EzySingleton
public class WebAdminEntityFetcher extends CommonAdminEntityFetcher {

    public WebAdminEntityFetcher(WebAdminService adminService) {
        super(adminService);
    }
}
