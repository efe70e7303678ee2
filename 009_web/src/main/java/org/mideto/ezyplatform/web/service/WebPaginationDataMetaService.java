/*
 * Binds PaginationDataMetaService to the web data meta pagination repository and the web
 * entity-to-model converter. It also supplies WebDataMetaPaginationParameterConverter, so pages
 * use the ID_DESC and ID_ASC orders that converter registers.
 */
package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.service.PaginationDataMetaService;
import org.mideto.ezyplatform.web.converter.WebEntityToModelConverter;
import org.mideto.ezyplatform.web.pagination.WebDataMetaPaginationParameterConverter;
import org.mideto.ezyplatform.web.repo.WebPaginationDataMetaRepository;

/**
 * Web variant of the data meta pagination service (a media's replaced files).
 */
@Service
public class WebPaginationDataMetaService extends PaginationDataMetaService {

    public WebPaginationDataMetaService(
        WebPaginationDataMetaRepository repository,
        WebEntityToModelConverter entityToModelConverter,
        WebDataMetaPaginationParameterConverter paginationParameterConverter
    ) {
        // All three collaborators go to the parent unchanged.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
