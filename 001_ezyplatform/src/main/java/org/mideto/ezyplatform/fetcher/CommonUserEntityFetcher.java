package org.mideto.ezyplatform.fetcher;

import org.mideto.ezyplatform.service.DefaultUserService;

/**
 * Shared base of the programs' user fetchers, holding the user service they read with.
 */
public class CommonUserEntityFetcher {

    protected final DefaultUserService userService;

    public CommonUserEntityFetcher(DefaultUserService userService) {
        this.userService = userService;
    }
}
