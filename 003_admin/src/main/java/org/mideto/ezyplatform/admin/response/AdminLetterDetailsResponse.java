/*
 * Holds the full details of one letter for admin views: sender records for an admin and a user,
 * status and level strings, related ids and epoch-style timestamps. Instances are created once
 * through the Lombok builder and read through generated getters. Afterwards, only the two add
 * methods change anything, and only the extra property map.
 */
package org.mideto.ezyplatform.admin.response;

import java.util.HashMap;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AdminLetterDetailsResponse {
    private long id;
    private String type;
    private String title;
    private String content;
    private String contentType;
    private AdminLetterSenderResponse fromAdmin;
    private AdminLetterSenderResponse fromUser;
    private String status;
    private long parentId;
    private long letterReceiverId;
    private long notificationReceiverId;
    private String confidenceLevel;
    private String importantLevel;
    private String receiveStatus;
    private long sentAt;
    private long receivedAt;
    private long readAt;
    private Map<String, Object> additionalProperties;

    public void addAdditionalProperty(String name, Object value) {
        // A null name or value is dropped silently, so this method never stores a null key or null
        // value.
        if (name == null) {
            return;
        }
        if (value == null) {
            return;
        }
        // The map is created lazily and stays null until the first successful add.
        if (additionalProperties == null) {
            additionalProperties = new HashMap<>();
        }
        additionalProperties.put(name, value);
    }

    public void addAdditionalProperties(Map<String, Object> additionalProperties) {
        if (additionalProperties == null) {
            return;
        }
        if (this.additionalProperties == null) {
            this.additionalProperties = new HashMap<>();
        }
        // Incoming keys overwrite existing ones; a null argument leaves the field untouched, even
        // if it is still null.
        this.additionalProperties.putAll(additionalProperties);
    }
}
