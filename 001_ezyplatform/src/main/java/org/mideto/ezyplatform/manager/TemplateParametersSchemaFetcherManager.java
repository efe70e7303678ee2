package org.mideto.ezyplatform.manager;

import com.tvd12.ezyfox.bean.EzySingletonFactory;

/**
 * Shared base of the programs' template parameters schema fetcher managers, holding the singleton
 * factory through which their subclasses find the beans.
 */
public class TemplateParametersSchemaFetcherManager {

    protected final EzySingletonFactory singletonFactory;

    public TemplateParametersSchemaFetcherManager(EzySingletonFactory singletonFactory) {
        this.singletonFactory = singletonFactory;
    }
}
