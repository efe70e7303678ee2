/*
 * Request body holding display name, email, phone and website strings; unknown JSON properties are
 * ignored, and absent ones stay null.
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
public class UpdateUserRequest {

    private String displayName;
    private String email;
    private String phone;
    private String website;
}
