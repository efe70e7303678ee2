/*
 * Serves the signed-in admin's own notifications over /api/v1: an unread count, a token-paged
 * list, and marking one or all of them as read. Every handler takes the admin id from the @AdminId
 * argument, never from the path. Count and read-state changes go straight to the notification
 * service, while the paged list first checks the page size and then goes to the controller
 * service.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminNotificationControllerService;
import org.mideto.ezyplatform.admin.response.AdminNotificationResponse;
import org.mideto.ezyplatform.admin.service.AdminNotificationService;
import org.mideto.ezyplatform.admin.validator.AdminCommonValidator;
import org.mideto.ezyplatform.annotation.AdminId;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.response.CountResponse;

@Api
@Authenticated
@Controller("/api/v1")
@AllArgsConstructor
public class AdminApiNotificationsController {

    private final AdminNotificationService notificationService;
    private final AdminNotificationControllerService notificationControllerService;
    private final AdminCommonValidator commonValidator;

    @DoGet("/admins/me/notifications/count")
    public CountResponse adminsMeNotificationsCountGet(
        @AdminId long adminId
    ) {
        // The unread total is wrapped in a CountResponse, so the body is an object rather than a
        // bare number.
        return new CountResponse(
            notificationService.countAdminUnreadNotifications(adminId)
        );
    }

    @DoGet("/admins/me/notifications")
    public PaginationModel<AdminNotificationResponse> adminsMeNotificationsGet(
        @AdminId long adminId,
        @RequestParam("sortOrder")
        String sortOrder,
        @RequestParam("nextPageToken")
        String nextPageToken,
        @RequestParam("prevPageToken")
        String prevPageToken,
        @RequestParam("lastPage")
        boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "5")
        int limit
    ) {
        // The limit is 5 when the client omits it, and it is checked before the controller service
        // is called, so a rejected page size ends the request before any lookup.
        commonValidator.validatePageSize(limit);
        // Every paging input is passed through unchanged, and the controller service decides how
        // sortOrder, the two tokens and lastPage combine.
        return notificationControllerService.getAdminNotifications(
            adminId,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    @DoPost("/admins/me/notifications/{id}/read")
    public ResponseEntity adminsMeNotificationsIdReadPost(
        @AdminId long adminId,
        @PathVariable long notificationId
    ) {
        notificationService.updateAdminNotificationByRead(
            adminId,
            notificationId
        );
        // The reply is 204 No Content, so the client gets no updated count or notification back
        // from this call.
        return ResponseEntity.noContent();
    }

    @DoPost("/admins/me/notifications/read")
    public ResponseEntity adminsMeNotificationsReadPost(
        @AdminId long adminId
    ) {
        // Marks all of this admin's notifications as read in a single service call rather than one
        // call per notification.
        notificationService.updateAllAdminNotificationsByRead(adminId);
        return ResponseEntity.noContent();
    }
}
