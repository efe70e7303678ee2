/*
 * Connects the shared media pagination logic to the web module's media repository and converters.
 * The class only forwards them to PaginationMediaService.
 */
package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.service.PaginationMediaService;
import org.mideto.ezyplatform.web.converter.WebEntityToModelConverter;
import org.mideto.ezyplatform.web.pagination.WebMediaPaginationParameterConverter;
import org.mideto.ezyplatform.web.repo.WebPaginationMediaRepository;

/**
 * Web variant of the media pagination service.
 */
@Service
public class WebPaginationMediaService extends PaginationMediaService {

    public WebPaginationMediaService(
        WebPaginationMediaRepository repository,
        WebEntityToModelConverter entityToModelConverter,
        WebMediaPaginationParameterConverter paginationParameterConverter
    ) {
        // Media paging takes no receiver repository, unlike letters and notifications.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
