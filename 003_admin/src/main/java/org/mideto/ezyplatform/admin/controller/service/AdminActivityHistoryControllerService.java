/*
 * Serves paged admin activity history in two steps. First, the shared sort-order fetcher pages the
 * activity service using the filter, sort order, page tokens, last-page flag and limit, through
 * the activity pagination parameter converter. Then the activity history decorator turns the
 * resulting page of models into a page of responses. The class holds nothing beyond its three
 * injected collaborators.
 */
package org.mideto.ezyplatform.admin.controller.service;

import static org.mideto.ezyplatform.pagination.PaginationModelFetchers.getPaginationModelBySortOrder;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.decorator.AdminActivityHistoryModelDecorator;
import org.mideto.ezyplatform.admin.model.AdminActivityHistoryModel;
import org.mideto.ezyplatform.admin.pagination.AdminActivityFilter;
import org.mideto.ezyplatform.admin.pagination.AdminActivityPaginationParameterConverter;
import org.mideto.ezyplatform.admin.response.AdminActivityHistoryResponse;
import org.mideto.ezyplatform.admin.service.AdminPaginationAdminActivityService;
import org.mideto.ezyplatform.model.PaginationModel;

@AllArgsConstructor
@Service
public class AdminActivityHistoryControllerService {

    private final AdminPaginationAdminActivityService paginationAdminActivityService;
    private final AdminActivityHistoryModelDecorator activityHistoryModelDecorator;
    private final AdminActivityPaginationParameterConverter activityPaginationParameterConverter;

    public PaginationModel<AdminActivityHistoryResponse> getAdminActivityPagination(
        AdminActivityFilter filter,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // The page tokens, last-page flag and limit are passed through unchanged. Reading them and
        // choosing the query is left entirely to the fetcher and the parameter converter.
        PaginationModel<AdminActivityHistoryModel> pagination =
            getPaginationModelBySortOrder(
                paginationAdminActivityService,
                activityPaginationParameterConverter,
                filter,
                sortOrder,
                nextPageToken,
                prevPageToken,
                lastPage,
                limit
            );
        return activityHistoryModelDecorator
            .decorateToAdminActivityHistoryPaginationResponse(pagination);
    }
}
