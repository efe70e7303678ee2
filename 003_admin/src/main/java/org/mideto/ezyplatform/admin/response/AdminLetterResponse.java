/*
 * Lighter list-style twin of the detailed letter response: senders are plain name models rather
 * than sender responses. Otherwise it has the same fields, builder, getters and add methods. The
 * builder sets the state, and afterwards only the extra property map can grow.
 */
package org.mideto.ezyplatform.admin.response;

import java.util.HashMap;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.AdminNameModel;
import org.mideto.ezyplatform.model.UserNameModel;

@Getter
@Builder
public class AdminLetterResponse {
    private long id;
    private String type;
    private String title;
    private String content;
    private String contentType;
    private AdminNameModel fromAdmin;
    private UserNameModel fromUser;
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
        // A null name or value is ignored rather than stored. For example, adding ("tag", null)
        // leaves a null map still null.
        if (name == null) {
            return;
        }
        if (value == null) {
            return;
        }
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
        // putAll replaces values for duplicate keys. An empty argument still creates an empty map
        // when none existed.
        this.additionalProperties.putAll(additionalProperties);
    }
}
