/*
 * Built only through its Lombok builder and read only through getters, it combines letter fields,
 * a sender summary, and receiver-side status and times.
 */
package org.mideto.ezyplatform.web.response;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.response.SimpleUserResponse;

@Getter
@Builder
public class LetterResponse {

    private long id;
    private String type;
    private String title;
    private String content;
    private String contentType;
    private SimpleUserResponse fromUser;
    private String status;

    /**
     * Numeric ids and times that are left unset in the builder default to zero.
     */
    private long parentId;

    private long letterReceiverId;
    private long notificationReceiverId;
    private String confidenceLevel;
    private String importantLevel;
    private String receiveStatus;
    private long sentAt;
    private long receivedAt;
    private long readAt;
}
