/*
 * Registers the common user-role entity fetcher as a singleton bean. The constructor injects the
 * web module's WebUserRoleNameRepository and passes it to the parent class unchanged.
 */
package org.mideto.ezyplatform.web.fetcher;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.fetcher.CommonUserRoleEntityFetcher;
import org.mideto.ezyplatform.web.repo.WebUserRoleNameRepository;

@EzySingleton
public class WebUserRoleEntityFetcher
    extends CommonUserRoleEntityFetcher {

    public WebUserRoleEntityFetcher(
        WebUserRoleNameRepository userRoleNameRepository
    ) {
        super(userRoleNameRepository);
    }
}
