/*
 * Serves letters received by an admin. Lists are token-paginated: a filter, the paging service and
 * its parameter converter go to PaginationModelFetchers. AdminLetterModelDecorator then turns the
 * resulting LetterReceiverModel page into AdminLetterResponse items. The details method fetches
 * one letter by admin and letter id and converts it the same way.
 */
package org.mideto.ezyplatform.admin.controller.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.decorator.AdminLetterModelDecorator;
import org.mideto.ezyplatform.admin.pagination.AdminLetterReceiverFilter;
import org.mideto.ezyplatform.admin.pagination.AdminLetterReceiverPaginationParameterConverter;
import org.mideto.ezyplatform.admin.response.AdminLetterDetailsResponse;
import org.mideto.ezyplatform.admin.response.AdminLetterResponse;
import org.mideto.ezyplatform.admin.service.AdminLetterService;
import org.mideto.ezyplatform.admin.service.AdminPaginationLetterReceiverService;
import org.mideto.ezyplatform.exception.ResourceNotFoundException;
import org.mideto.ezyplatform.model.LetterModel;
import org.mideto.ezyplatform.model.LetterReceiverModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.pagination.LetterReceiverFilter;
import org.mideto.ezyplatform.pagination.PaginationModelFetchers;

@Service
@AllArgsConstructor
public class AdminLetterControllerService {

    private final AdminLetterService letterService;
    private final AdminPaginationLetterReceiverService paginationLetterService;
    private final AdminLetterModelDecorator letterModelDecorator;
    private final AdminLetterReceiverPaginationParameterConverter letterReceiverPaginationParameterConverter;

    /**
     * The filter sets only toAdminId, so the query is narrowed to that recipient. Every other
     * filter field keeps its builder default.
     */
    public PaginationModel<AdminLetterResponse> getAdminLetters(
        long adminId,
        String sortType,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        AdminLetterReceiverFilter filter =
            AdminLetterReceiverFilter.builder()
                .toAdminId(adminId)
                .build();

        return getLetters(
            filter,
            sortType,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    /**
     * Accepts any LetterReceiverFilter, so callers can page with filters other than the per-admin
     * one. The sort type, the page tokens, the lastPage flag and the limit are handed unchanged to
     * PaginationModelFetchers, which chooses the query.
     */
    public PaginationModel<AdminLetterResponse> getLetters(
        LetterReceiverFilter filter,
        String sortType,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        PaginationModel<LetterReceiverModel> pagination =
            PaginationModelFetchers
                .getPaginationModelBySortOrder(
                    paginationLetterService,
                    letterReceiverPaginationParameterConverter,
                    filter,
                    sortType,
                    nextPageToken,
                    prevPageToken,
                    lastPage,
                    limit
                );

        // The page structure is kept, and only its items are converted to AdminLetterResponse.
        return letterModelDecorator.decorate(pagination);
    }

    public AdminLetterDetailsResponse getAdminLetterDetails(
        long adminId,
        long letterId
    ) {
        // Whatever reason makes the service return null, it surfaces as
        // ResourceNotFoundException("letter").
        LetterModel letter = letterService.getAdminLetter(adminId, letterId);
        if (letter == null) {
            throw new ResourceNotFoundException("letter");
        }
        return letterModelDecorator.decorateToLetterDetailsResponse(letter);
    }
}
