/*
 * A Lombok holder of one receiver's copy of a notification, tied to it through notificationId. The
 * sent, received and read times are kept apart, one field each.
 */
package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A receiver's copy of a notification; times are epoch milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class NotificationReceiverModel {
    private long id;
    private long notificationId;
    private long toAdminId;
    private long toUserId;
    private String confidenceLevel;
    private String importantLevel;
    private String status;
    private long sentAt;
    private long receivedAt;
    private long readAt;
}
