/*
 * Read-only builder record tying an admin id to a project name and version.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AddAdminProjectModel {

    private String projectName;
    private String version;
    private long adminId;
}
