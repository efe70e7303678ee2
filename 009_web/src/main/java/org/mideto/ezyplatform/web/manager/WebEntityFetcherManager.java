/*
 * Exposes the common entity-fetcher logic as a web singleton and passes the singleton factory
 * straight to the base constructor.
 */
package org.mideto.ezyplatform.web.manager;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.CommonEntityFetcherManager;

@EzySingleton
public class WebEntityFetcherManager extends CommonEntityFetcherManager {

	public WebEntityFetcherManager(EzySingletonFactory singletonFactory) {
		super(singletonFactory);
	}
}
