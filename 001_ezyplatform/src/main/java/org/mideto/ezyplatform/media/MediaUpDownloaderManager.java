package org.mideto.ezyplatform.media;

import com.tvd12.ezyfox.bean.EzySingletonFactory;

/**
 * Shared base of the programs' media up/downloader managers, holding the singleton factory through
 * which their subclasses find the beans.
 */
public class MediaUpDownloaderManager {

    protected final EzySingletonFactory singletonFactory;

    public MediaUpDownloaderManager(EzySingletonFactory singletonFactory) {
        this.singletonFactory = singletonFactory;
    }
}
