package org.mideto.ezyplatform.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A role granted to a user; createdAt, the time of the grant, is in epoch milliseconds.
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class UserRoleModel {
    private long id;
    private long userId;
    private long roleId;
    private long createdAt;
}
