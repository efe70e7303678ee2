package org.mideto.ezyplatform.fetcher;

import org.mideto.ezyplatform.repo.UserRoleNameRepository;

/**
 * Shared base of the programs' user role fetchers, holding the role names they read.
 */
public class CommonUserRoleEntityFetcher {

    protected final UserRoleNameRepository userRoleNameRepository;

    public CommonUserRoleEntityFetcher(UserRoleNameRepository userRoleNameRepository) {
        this.userRoleNameRepository = userRoleNameRepository;
    }
}
