/*
 * Role id, name, display name and integer priority, assembled through Lombok's builder.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class UpdateAdminRoleNameModel {
    private long id;
    private String name;
    private String displayName;
    private int priority;

}
