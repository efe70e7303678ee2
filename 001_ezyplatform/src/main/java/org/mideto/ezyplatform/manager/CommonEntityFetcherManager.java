package org.mideto.ezyplatform.manager;

import com.tvd12.ezyfox.bean.EzySingletonFactory;

/**
 * Shared base of the programs' entity fetcher managers, holding the singleton factory through which
 * their subclasses find the beans.
 */
public class CommonEntityFetcherManager {

    protected final EzySingletonFactory singletonFactory;

    public CommonEntityFetcherManager(EzySingletonFactory singletonFactory) {
        this.singletonFactory = singletonFactory;
    }
}
