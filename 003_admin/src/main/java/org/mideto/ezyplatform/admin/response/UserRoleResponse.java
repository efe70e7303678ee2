/*
 * Read-only response for one role, holding its id, names, priority and creation time, built
 * through Lombok's builder.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class UserRoleResponse {
    private long id;
    private String name;
    private String displayName;
    private int priority;
    private long createdAt;
}
