/*
 * Registers the shared view schema fetcher manager as an admin singleton, handing it the singleton
 * factory through its constructor.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.ViewSchemaFetcherManager;

@EzySingleton
public class AdminViewSchemaFetcherManager
    extends ViewSchemaFetcherManager {

    public AdminViewSchemaFetcherManager(
        EzySingletonFactory singletonFactory
    ) {
        super(singletonFactory);
    }
}
