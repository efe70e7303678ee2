/*
 * A Lombok holder of a letter on its own, without the receiver fields such as receiveStatus that
 * LetterModel adds.
 */
package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A letter without its receivers; times are epoch milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SimpleLetterModel {
    private long id;
    private String type;
    private String title;
    private String content;
    private String contentType;
    private long fromAdminId;
    private long fromUserId;
    private long parentId;
    private String status;
    /**
     * It carries the letter's own created and updated times instead of the per-receiver sent,
     * received and read stamps.
     */
    private long createdAt;
    private long updatedAt;
}
