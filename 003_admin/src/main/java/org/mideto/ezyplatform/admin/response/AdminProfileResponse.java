/*
 * Pairs an admin info response with a list of role name models, assembled through the Lombok
 * builder.
 */
package org.mideto.ezyplatform.admin.response;

import java.util.List;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.AdminRoleNameModel;

@Getter
@Builder
public class AdminProfileResponse {
    private AdminInfoResponse info;
    private List<AdminRoleNameModel> roles;
}
