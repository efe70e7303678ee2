/*
 * Role summary built by the Lombok builder; priority is an int, and any unset numeric field
 * defaults to zero.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AdminRoleResponse {
    private long id;
    private String name;
    private String displayName;
    private int priority;
    private long admins;
    private long createdAt;
}
