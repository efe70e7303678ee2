package org.mideto.ezyplatform.web.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

/**
 * The username may also be the user's email or phone.
 */
@Getter
@Setter
@JsonIgnoreProperties(
    ignoreUnknown = true
)
public class LoginRequest {

    private String username;
    private String password;
}
