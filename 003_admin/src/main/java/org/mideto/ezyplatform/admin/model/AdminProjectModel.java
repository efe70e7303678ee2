/*
 * Holds a project's name and version, plus the admin id and timestamp of its last update.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AdminProjectModel {
    private String projectName;
    private String versionName;
    private long updatedByAdminId;
    private long updatedAt;
}
