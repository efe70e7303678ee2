/*
 * Request body holding the old and new password, with any other JSON properties ignored during
 * binding.
 */
package org.mideto.ezyplatform.web.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(
    ignoreUnknown = true
)
public class UpdatePasswordRequest {

    private String oldPassword;
    private String newPassword;
}
