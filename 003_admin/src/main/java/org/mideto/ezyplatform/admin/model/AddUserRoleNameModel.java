/*
 * Read-only builder input for a user role's name, display name and priority.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AddUserRoleNameModel {

    private String name;
    private String displayName;
    private int priority;
}
