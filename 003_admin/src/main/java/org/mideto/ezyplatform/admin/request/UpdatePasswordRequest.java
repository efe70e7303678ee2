/*
 * Carries the old and new password. Unknown JSON keys are ignored during binding.
 */
package org.mideto.ezyplatform.admin.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatePasswordRequest {
    private String oldPassword;
    private String newPassword;
}
