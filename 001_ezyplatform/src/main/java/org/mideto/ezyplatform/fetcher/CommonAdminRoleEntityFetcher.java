package org.mideto.ezyplatform.fetcher;

import org.mideto.ezyplatform.repo.AdminRoleNameRepository;

/**
 * Shared base of the programs' admin role fetchers, holding the role names they read.
 */
public class CommonAdminRoleEntityFetcher {

    protected final AdminRoleNameRepository adminRoleNameRepository;

    public CommonAdminRoleEntityFetcher(AdminRoleNameRepository adminRoleNameRepository) {
        this.adminRoleNameRepository = adminRoleNameRepository;
    }
}
