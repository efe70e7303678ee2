/*
 * Serves an admin's notification list. A filter naming only the admin as receiver goes, with the
 * sort order and page tokens, to the shared getPaginationModelBySortOrder, together with the
 * receiver pagination service and its parameter converter. The decorator then turns the resulting
 * page of receiver models into responses.
 */
package org.mideto.ezyplatform.admin.controller.service;

import static org.mideto.ezyplatform.pagination.PaginationModelFetchers.getPaginationModelBySortOrder;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.decorator.AdminNotificationModelDecorator;
import org.mideto.ezyplatform.admin.pagination.AdminNotificationReceiverFilter;
import org.mideto.ezyplatform.admin.pagination.AdminNotificationReceiverPaginationParameterConverter;
import org.mideto.ezyplatform.admin.response.AdminNotificationResponse;
import org.mideto.ezyplatform.admin.service.AdminPaginationNotificationReceiverService;
import org.mideto.ezyplatform.model.NotificationReceiverModel;
import org.mideto.ezyplatform.model.PaginationModel;

/**
 * Pages of an admin's notifications, from the admin's notification receiver rows.
 */
@Service
@AllArgsConstructor
public class AdminNotificationControllerService {

    private final AdminPaginationNotificationReceiverService paginationNotificationReceiverService;
    private final AdminNotificationModelDecorator notificationModelDecorator;
    private final AdminNotificationReceiverPaginationParameterConverter
        notificationReceiverPaginationParameterConverter;

    public PaginationModel<AdminNotificationResponse> getAdminNotifications(
        long adminId,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // Only toAdminId is set, so the page holds just the rows addressed to adminId; the tokens,
        // lastPage and limit choose which slice of them the shared fetcher returns.
        PaginationModel<NotificationReceiverModel> pagination = getPaginationModelBySortOrder(
            paginationNotificationReceiverService,
            notificationReceiverPaginationParameterConverter,
            AdminNotificationReceiverFilter.builder()
                .toAdminId(adminId)
                .build(),
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
        // The decorator gets the whole PaginationModel rather than its items, and returns it with
        // AdminNotificationResponse items.
        return notificationModelDecorator.decorate(pagination);
    }
}
