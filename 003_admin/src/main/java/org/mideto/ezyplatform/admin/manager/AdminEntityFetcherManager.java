/*
 * Exposes the common entity fetcher manager as an admin singleton, passing the bean factory
 * through to the base class.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.CommonEntityFetcherManager;

@EzySingleton
public class AdminEntityFetcherManager extends CommonEntityFetcherManager {

    public AdminEntityFetcherManager(EzySingletonFactory singletonFactory) {
        super(singletonFactory);
    }
}
