package org.mideto.ezyplatform.fetcher;

import org.mideto.ezyplatform.service.DefaultAdminService;

/**
 * Shared base of the programs' admin fetchers, holding the admin service they read with.
 */
public class CommonAdminEntityFetcher {

    protected final DefaultAdminService adminService;

    public CommonAdminEntityFetcher(DefaultAdminService adminService) {
        this.adminService = adminService;
    }
}
