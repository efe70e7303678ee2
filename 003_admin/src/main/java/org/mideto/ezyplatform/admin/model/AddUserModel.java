/*
 * Immutable input for creating a user account: built through Lombok's builder and read only
 * through getters, as no setters exist.
 */
package org.mideto.ezyplatform.admin.model;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AddUserModel {

    private String username;
    private String email;
    private String displayName;
    private String password;

    private String phone;
    private String website;

    private Set<Long> roleIds;

    private String status;
}
