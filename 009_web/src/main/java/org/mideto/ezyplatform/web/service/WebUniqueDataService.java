/*
 * Connects DefaultUniqueDataService to the web unique data repository and the web converters in
 * both directions. It is registered as an ezyfox singleton rather than an HTTP @Service.
 */
package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultUniqueDataService;
import org.mideto.ezyplatform.web.converter.WebEntityToModelConverter;
import org.mideto.ezyplatform.web.converter.WebModelToEntityConverter;
import org.mideto.ezyplatform.web.repo.WebUniqueDataRepository;

/**
 * Web binding of the default unique data service.
 */
@EzySingleton
public class WebUniqueDataService extends DefaultUniqueDataService {

    public WebUniqueDataService(
        WebUniqueDataRepository uniqueDataRepository,
        WebEntityToModelConverter entityToModelConverter,
        WebModelToEntityConverter modelToEntityConverter
    ) {
        // Forwards the three beans unchanged in the superclass's order.
        super(uniqueDataRepository, entityToModelConverter, modelToEntityConverter);
    }
}
