/*
 * Groups an owner type and id with an updatedOwner flag, template id and name, title and content
 * templates, content type and status.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class UpdateContentTemplateModel {
    private String ownerType;
    private long ownerId;
    private boolean updatedOwner;
    private long templateId;
    private String templateName;
    private String titleTemplate;
    private String contentTemplate;
    private String contentType;
    private String status;
}
