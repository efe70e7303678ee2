/*
 * Read-only notification data object created through the Lombok builder, with getters and no
 * setters; every long field left unset in the builder defaults to 0.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AdminNotificationResponse {
    /**
     * Primitive long, so an id never set on the builder reads as 0 rather than null.
     */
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
