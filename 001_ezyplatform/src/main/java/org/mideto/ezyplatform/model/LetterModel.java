package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A letter as one receiver sees it: the letter's own fields (id is the letter's id) and the
 * receiver row's (letterReceiverId, receiveStatus and the times, epoch milliseconds, 0 when unset).
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class LetterModel {

    private long id;
    private String type;
    private String title;
    private String content;
    private String contentType;
    private long fromAdminId;
    private long fromUserId;
    private long parentId;
    private String status;
    private long letterReceiverId;
    private long notificationReceiverId;
    private String confidenceLevel;
    private String importantLevel;
    private String receiveStatus;
    private long sentAt;
    private long receivedAt;
    private long readAt;
}
