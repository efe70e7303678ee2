/*
 * Connects the shared letter pagination logic to the web module's beans. The constructor passes
 * the web letter repository, letter receiver repository and converters up to
 * PaginationLetterService, and the class adds no behavior of its own.
 */
package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.service.PaginationLetterService;
import org.mideto.ezyplatform.web.converter.WebEntityToModelConverter;
import org.mideto.ezyplatform.web.pagination.WebLetterPaginationParameterConverter;
import org.mideto.ezyplatform.web.repo.WebLetterReceiverRepository;
import org.mideto.ezyplatform.web.repo.WebPaginationLetterRepository;

/**
 * Web variant of the letter pagination service; each letter is shown as its receiver got it.
 */
@Service
public class WebPaginationLetterService extends PaginationLetterService {

    public WebPaginationLetterService(
        WebPaginationLetterRepository repository,
        WebLetterReceiverRepository letterReceiverRepository,
        WebEntityToModelConverter entityToModelConverter,
        WebLetterPaginationParameterConverter paginationParameterConverter
    ) {
        // Argument order follows the superclass constructor, with the receiver repository placed
        // between the letter repository and the converters.
        super(
            repository,
            letterReceiverRepository,
            entityToModelConverter,
            paginationParameterConverter
        );
    }
}
