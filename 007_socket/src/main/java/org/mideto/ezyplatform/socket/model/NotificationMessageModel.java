package org.mideto.ezyplatform.socket.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The data of a "message" that NotificationMessageSender pushes to users through the admin zone's
 * notification-message app: the notification's id and what a receiver shows of it (fields as in
 * the shared NotificationModel; sentAt in epoch milliseconds).
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class NotificationMessageModel {

    private long id;
    private String type;
    private String title;
    private String content;
    private String contentType;
    private String iconImage;
    private String deepLink;
    private long sentAt;
}
