/*
 * Carries an admin's profile fields to update and implements SaveAdminMetaRequest. Unknown JSON
 * properties are ignored, so extra keys in the body do not fail binding.
 */
package org.mideto.ezyplatform.admin.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateAdminRequest implements SaveAdminMetaRequest {
    private String displayName;
    private String email;
    private String phone;
    private String jobTitle;
    private String description;
    private String website;
}
