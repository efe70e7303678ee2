/*
 * Role id, name, display name and integer priority, built via Lombok.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class UpdateUserRoleNameModel {
    private long id;
    private String name;
    private String displayName;
    private int priority;

}
