/*
 * Holds username, display name, email, phone and website, plus a set of role ids, built through
 * Lombok.
 */
package org.mideto.ezyplatform.admin.model;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class UpdateUserModel {
    private String username;
    private String displayName;
    private String email;
    private String phone;
    private String website;
    private Set<Long> roleIds;

}
