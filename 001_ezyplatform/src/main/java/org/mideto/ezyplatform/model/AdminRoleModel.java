package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A role granted to an admin; createdAt, the time of the grant, is in epoch milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AdminRoleModel {
    private long id;
    private long adminId;
    private long roleId;
    private long createdAt;
}
