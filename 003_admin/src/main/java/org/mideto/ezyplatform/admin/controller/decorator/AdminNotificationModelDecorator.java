/*
 * Turns a page of notification receiver rows into notification responses. It loads the referenced
 * notifications in one batch keyed by id and then pairs each row with its notification. The class
 * is registered through the HTTP server's @Service annotation.
 */
package org.mideto.ezyplatform.admin.controller.decorator;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.response.AdminNotificationResponse;
import org.mideto.ezyplatform.admin.service.AdminNotificationService;
import org.mideto.ezyplatform.model.NotificationReceiverModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.model.SimpleNotificationModel;

@SuppressWarnings("MissingJavadoc")
@Service
@AllArgsConstructor
public class AdminNotificationModelDecorator {

    private final AdminNotificationService notificationService;
    private final AdminModelToResponseConverter modelToResponseConverter;

    public PaginationModel<AdminNotificationResponse> decorate(
        PaginationModel<NotificationReceiverModel> pagination
    ) {
        // Only positive notification ids are queried, each once.
        Set<Long> notificationIds = pagination.getItems().stream()
            .map(NotificationReceiverModel::getNotificationId)
            .filter(it -> it > 0)
            .collect(Collectors.toSet());
        Map<Long, SimpleNotificationModel> notificationById =
            notificationService.getNotificationMapByIds(notificationIds);
        // A row whose notification was not loaded is paired with an empty built model, so the
        // converter never receives null for the notification.
        return pagination.map(it -> modelToResponseConverter.toResponse(
            notificationById.getOrDefault(
                it.getNotificationId(),
                SimpleNotificationModel.builder().build()
            ),
            it
        ));
    }
}
