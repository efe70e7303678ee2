/*
 * Carries one role member's name and the time the role was granted, built through Lombok's
 * builder.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.UserNameModel;

@Builder
@Getter
public class UserRoleMemberResponse {
    private UserNameModel memberName;
    private long roleGrantedAt;
}
