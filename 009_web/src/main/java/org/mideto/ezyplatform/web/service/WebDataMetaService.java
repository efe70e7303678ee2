/*
 * Adds no behaviour to DefaultDataMetaService. It only binds the default service to the web
 * module's plain and transactional data meta repositories and to the web converters between
 * entities and models. Its constructor forwards all four to the parent.
 */
package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.service.DefaultDataMetaService;
import org.mideto.ezyplatform.web.converter.WebEntityToModelConverter;
import org.mideto.ezyplatform.web.converter.WebModelToEntityConverter;
import org.mideto.ezyplatform.web.repo.WebDataMetaRepository;
import org.mideto.ezyplatform.web.repo.WebDataMetaTransactionalRepository;

/**
 * Web binding of the default data meta service (a media's replaced files are kept there).
 */
@EzySingleton
public class WebDataMetaService extends DefaultDataMetaService {

    public WebDataMetaService(
        WebDataMetaRepository dataMetaRepository,
        WebDataMetaTransactionalRepository dataMetaTransactionalRepository,
        WebEntityToModelConverter entityToModelConverter,
        WebModelToEntityConverter modelToEntityConverter
    ) {
        // Passed through in the order received; the parent's parameter order must be kept.
        super(
            dataMetaRepository,
            dataMetaTransactionalRepository,
            entityToModelConverter,
            modelToEntityConverter
        );
    }
}
