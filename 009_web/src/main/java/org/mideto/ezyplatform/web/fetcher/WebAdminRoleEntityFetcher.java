/*
 * Registers the common admin-role entity fetcher as a singleton bean. The constructor injects the
 * web module's WebAdminRoleNameRepository and passes it to the parent class unchanged.
 */
package org.mideto.ezyplatform.web.fetcher;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.fetcher.CommonAdminRoleEntityFetcher;
import org.mideto.ezyplatform.web.repo.WebAdminRoleNameRepository;

@EzySingleton
public class WebAdminRoleEntityFetcher
        extends CommonAdminRoleEntityFetcher {

    public WebAdminRoleEntityFetcher(
        WebAdminRoleNameRepository adminRoleNameRepository
    ) {
        super(adminRoleNameRepository);
    }
}
