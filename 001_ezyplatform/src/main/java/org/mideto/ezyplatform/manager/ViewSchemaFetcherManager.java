package org.mideto.ezyplatform.manager;

import com.tvd12.ezyfox.bean.EzySingletonFactory;

/**
 * Shared base of the programs' view schema fetcher managers, holding the singleton factory through
 * which their subclasses find the beans.
 */
public class ViewSchemaFetcherManager {

    protected final EzySingletonFactory singletonFactory;

    public ViewSchemaFetcherManager(EzySingletonFactory singletonFactory) {
        this.singletonFactory = singletonFactory;
    }
}
