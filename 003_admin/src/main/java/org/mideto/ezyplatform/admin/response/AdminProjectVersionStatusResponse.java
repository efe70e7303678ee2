/*
 * Project version and status entry, built with the Lombok builder.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.mideto.ezyplatform.admin.entity.AdminProjectStatus;

@Getter
@Builder
@EqualsAndHashCode(of = "projectName")
public class AdminProjectVersionStatusResponse {
    private String projectName;
    private String version;
    private AdminProjectStatus status;
}
