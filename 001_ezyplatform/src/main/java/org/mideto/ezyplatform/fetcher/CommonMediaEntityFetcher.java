package org.mideto.ezyplatform.fetcher;

import org.mideto.ezyplatform.service.DefaultMediaService;

/**
 * Shared base of the programs' media fetchers, holding the media service they read with.
 */
public class CommonMediaEntityFetcher {

    protected final DefaultMediaService mediaService;

    public CommonMediaEntityFetcher(DefaultMediaService mediaService) {
        this.mediaService = mediaService;
    }
}
