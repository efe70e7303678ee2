package org.mideto.ezyplatform.web.response;

import lombok.Builder;
import lombok.Getter;

/**
 * A notification as its receiver sees it: id is the notification's id, notificationReceiverId and
 * the receive fields belong to the receiver's row. Times are epoch milliseconds, 0 when unset.
 */
@Getter
@Builder
public class NotificationResponse {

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
    private long toUserId;
    private long notificationReceiverId;
    private String confidenceLevel;
    private String importantLevel;
    private String receiveStatus;
    private long sentAt;
    private long receivedAt;
    private long readAt;
}
