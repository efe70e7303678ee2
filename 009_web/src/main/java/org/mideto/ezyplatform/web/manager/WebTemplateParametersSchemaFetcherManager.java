/*
 * Registers the template parameters schema fetcher manager as a web singleton, gives the base
 * class the singleton factory and overrides nothing.
 */
package org.mideto.ezyplatform.web.manager;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.TemplateParametersSchemaFetcherManager;

@EzySingleton
public class WebTemplateParametersSchemaFetcherManager extends TemplateParametersSchemaFetcherManager {

	public WebTemplateParametersSchemaFetcherManager(EzySingletonFactory singletonFactory) {
		super(singletonFactory);
	}
}
