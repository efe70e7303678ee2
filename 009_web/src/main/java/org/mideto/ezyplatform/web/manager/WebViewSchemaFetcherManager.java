/*
 * Registers the view schema fetcher manager as a web singleton and passes the singleton factory to
 * the base constructor, with no overrides.
 */
package org.mideto.ezyplatform.web.manager;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.ViewSchemaFetcherManager;

@EzySingleton
public class WebViewSchemaFetcherManager extends ViewSchemaFetcherManager {

	public WebViewSchemaFetcherManager(EzySingletonFactory singletonFactory) {
		super(singletonFactory);
	}
}
