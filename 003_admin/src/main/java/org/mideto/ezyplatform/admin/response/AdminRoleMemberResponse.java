/*
 * Links a member's name model with a role grant time, built via the builder and read through
 * getters.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.AdminNameModel;

@Getter
@Builder
public class AdminRoleMemberResponse {
    private AdminNameModel memberName;
    private long roleGrantedAt;
}
