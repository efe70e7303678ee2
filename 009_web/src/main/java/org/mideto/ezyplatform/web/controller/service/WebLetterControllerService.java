/*
 * Serves one page of the letters addressed to a user. A recipient filter goes with the paging
 * arguments to the shared pagination fetcher, and the decorator turns the resulting page of letter
 * models into response objects.
 */
package org.mideto.ezyplatform.web.controller.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.model.LetterModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.pagination.PaginationModelFetchers;
import org.mideto.ezyplatform.web.controller.decorator.WebLetterDecorator;
import org.mideto.ezyplatform.web.pagination.UserLetterFilter;
import org.mideto.ezyplatform.web.pagination.WebLetterPaginationParameterConverter;
import org.mideto.ezyplatform.web.response.LetterResponse;
import org.mideto.ezyplatform.web.service.WebPaginationLetterService;

/**
 * Pages of the letters sent to a user, with their senders.
 */
@Service
@AllArgsConstructor
public class WebLetterControllerService {

    private final WebPaginationLetterService paginationLetterService;
    private final WebLetterPaginationParameterConverter letterPaginationParameterConverter;
    private final WebLetterDecorator letterDecorator;

    public PaginationModel<LetterResponse> getUserLetters(
        long userId,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // The filter is on the recipient only, so every letter to userId qualifies.
        UserLetterFilter filter = UserLetterFilter.builder()
            .toUserId(userId)
            .build();
        // The sort order, page tokens, lastPage flag and limit are passed on unchanged, together
        // with this module's letter service and parameter converter.
        PaginationModel<LetterModel> pagination = PaginationModelFetchers
            .getPaginationModelBySortOrder(
                paginationLetterService,
                letterPaginationParameterConverter,
                filter,
                sortOrder,
                nextPageToken,
                prevPageToken,
                lastPage,
                limit
            );
        // The decorator maps the page of LetterModel into a page of LetterResponse.
        return letterDecorator.decorate(pagination);
    }
}
