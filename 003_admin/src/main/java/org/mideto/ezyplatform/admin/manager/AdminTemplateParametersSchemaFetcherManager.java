/*
 * Registers the shared template parameters schema fetcher manager as an admin singleton, passing
 * it the singleton factory through its constructor.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.EzySingletonFactory;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.manager.TemplateParametersSchemaFetcherManager;

@EzySingleton
public class AdminTemplateParametersSchemaFetcherManager
    extends TemplateParametersSchemaFetcherManager {

    public AdminTemplateParametersSchemaFetcherManager(
        EzySingletonFactory singletonFactory
    ) {
        super(singletonFactory);
    }
}
