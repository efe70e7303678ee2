/*
 * Serves one user's notifications a page at a time. It builds a filter that holds only the
 * receiving user's id. It hands that filter, with the sort order, page tokens, last-page flag and
 * limit, to PaginationModelFetchers. It then maps each model on the returned page to a
 * NotificationResponse. The class keeps no state beyond its three injected collaborators.
 */
package org.mideto.ezyplatform.web.controller.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.pagination.PaginationModelFetchers;
import org.mideto.ezyplatform.web.converter.WebModelToResponseConverter;
import org.mideto.ezyplatform.web.pagination.UserNotificationFilter;
import org.mideto.ezyplatform.web.pagination.WebNotificationPaginationParameterConverter;
import org.mideto.ezyplatform.web.response.NotificationResponse;
import org.mideto.ezyplatform.web.service.WebPaginationNotificationService;

/**
 * Pages of the notifications sent to a user.
 */
@Service
@AllArgsConstructor
public class WebNotificationControllerService {

    private final WebPaginationNotificationService paginationNotificationService;
    /**
     * The converter registers the ID_DESC and ID_ASC sort orders.
     */
    private final WebNotificationPaginationParameterConverter notificationPaginationParameterConverter;
    private final WebModelToResponseConverter modelToResponseConverter;

    public PaginationModel<NotificationResponse> getUserNotifications(
        long userId,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // Only toUserId is set; every other filter field keeps its builder default.
        UserNotificationFilter filter = UserNotificationFilter.builder()
            .toUserId(userId)
            .build();
        // The method reference resolves to toResponse(NotificationModel), the converter's only
        // one-argument toResponse overload; every other argument goes to the fetcher unchanged.
        return PaginationModelFetchers
            .getPaginationModelBySortOrder(
                paginationNotificationService,
                notificationPaginationParameterConverter,
                filter,
                sortOrder,
                nextPageToken,
                prevPageToken,
                lastPage,
                limit
            )
            .map(modelToResponseConverter::toResponse);
    }
}
