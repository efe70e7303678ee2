/*
 * Read-only builder input describing a content template, its owner, title and body templates,
 * content type and status.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AddContentTemplateModel {

    private String ownerType;
    private long ownerId;
    private String templateName;
    private String titleTemplate;
    private String contentTemplate;
    private String contentType;
    private String status;

    /**
     * Written by hand, so Lombok generates no getter for this field; it returns "ALL" when the
     * owner type is null, so callers never get null.
     */
    public String getOwnerType() {
        return ownerType != null
            ? ownerType
            : "ALL";
    }
}
