/*
 * Carries the fields for creating a user, built through a Lombok builder and read through getters.
 */
package org.mideto.ezyplatform.web.model;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.entity.UserRegisterFrom;

@Builder
@Getter
public class AddUserModel {

    private String username;
    private String password;
    private String email;
    private String phone;
    /**
     * Defaults to 0 when the builder never sets it.
     */
    private long avatarImageId;
    private String displayName;
    private String status;
    private String registerFrom;

    /**
     * Replaces the generated getter so an unset value falls back to NORMAL. For example, a builder
     * call without registerFrom returns UserRegisterFrom.NORMAL as a string.
     */
    public String getRegisterFrom() {
        return registerFrom != null
            ? registerFrom
            : UserRegisterFrom.NORMAL.toString();
    }
}
