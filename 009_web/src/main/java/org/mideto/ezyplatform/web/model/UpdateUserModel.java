/*
 * Holds a user id and the profile fields for an update, built with a Lombok builder.
 */
package org.mideto.ezyplatform.web.model;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class UpdateUserModel {

    private long userId;
    private String displayName;
    private String email;
    private String phone;
    private String website;
}
