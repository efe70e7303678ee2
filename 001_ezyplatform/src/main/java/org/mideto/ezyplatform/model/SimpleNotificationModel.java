/*
 * Carries one notification's data to callers. Lombok generates getters, a builder, and
 * all-argument and no-argument constructors. With no setters, its values are fixed once it is
 * built.
 */
package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A notification without its receivers; times are epoch milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SimpleNotificationModel {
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
    private long createdAt;
    private long updatedAt;
}
