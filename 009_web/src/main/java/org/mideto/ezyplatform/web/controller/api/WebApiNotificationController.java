/*
 * Endpoints for the caller's notifications: an unread count, a token-paged list, marking one
 * notification as read and marking them all as read. Counting and read updates go to
 * WebNotificationService and the list to WebNotificationControllerService. WebCommonValidator
 * checks the page size before the list is fetched.
 */
package org.mideto.ezyplatform.web.controller.api;

import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;

import lombok.Setter;

import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.response.CountResponse;
import org.mideto.ezyplatform.web.annotation.UserId;
import org.mideto.ezyplatform.web.controller.service.WebNotificationControllerService;
import org.mideto.ezyplatform.web.response.NotificationResponse;
import org.mideto.ezyplatform.web.service.WebNotificationService;
import org.mideto.ezyplatform.web.validator.WebCommonValidator;

@Api
@Controller("/api/v1")
public class WebApiNotificationController {

    @EzyAutoBind
    @Setter
    protected WebNotificationService notificationService;

    @EzyAutoBind
    @Setter
    protected WebNotificationControllerService notificationControllerService;

    @EzyAutoBind
    @Setter
    protected WebCommonValidator commonValidator;

    @DoGet("/account/notifications/count")
    public CountResponse accountNotificationsCountGet(
        @UserId long userId
    ) {
        // The unread total is wrapped in CountResponse so the client gets a JSON object rather
        // than a bare number.
        return new CountResponse(notificationService.countUserUnreadNotifications(userId));
    }

    @DoGet("/account/notifications")
    public PaginationModel<NotificationResponse> accountNotificationsGet(
        @UserId long userId,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "5") int limit
    ) {
        // The limit is 5 when absent; this check runs before the service, so a rejected size never
        // reaches the query.
        commonValidator.validatePageSize(limit);
        return notificationControllerService.getUserNotifications(
            userId,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    @DoPost("/account/notifications/{id}/read")
    public ResponseEntity accountNotificationsIdReadPost(
        @UserId long userId,
        @PathVariable long notificationId
    ) {
        // Marks a single notification as read, sending the caller's id along with the notification
        // id.
        notificationService.updateUserNotificationByRead(
            userId,
            notificationId
        );
        return ResponseEntity.noContent();
    }

    @DoPost("/account/notifications/read")
    public ResponseEntity accountNotificationsReadPost(
        @UserId long userId
    ) {
        // No ids are sent; the whole update is keyed on the caller's user id alone.
        notificationService.updateAllUserNotificationsByRead(userId);
        return ResponseEntity.noContent();
    }
}
