package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A notification as one receiver sees it: the notification's own fields (id is the notification's
 * id) and the receiver row's (notificationReceiverId, receiveStatus and the times, epoch
 * milliseconds, 0 when unset).
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class NotificationModel {

    private long id;
    private String type;
    private String title;
    private String content;
    private String contentType;
    private String iconImage;
    private String deepLink;
    private long fromAdminId;
    private long fromUserId;
    private String status;
    private long toAdminId;
    private long toUserId;
    private long notificationReceiverId;
    private String confidenceLevel;
    private String importantLevel;
    private String receiveStatus;
    private long sentAt;
    private long receivedAt;
    private long readAt;
}
