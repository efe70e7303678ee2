/*
 * Read-only pair of admin id and role id, made by builder or by the two-argument constructor.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
@AllArgsConstructor
public class AddAdminRoleModel {

    private long adminId;
    private long roleId;
}
