/*
 * Registration request body: Jackson skips unknown JSON properties, and Lombok gives the five
 * fields getters and setters.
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
public class RegisterRequest {

    private String username;
    private String password;
    private String email;
    private String phoneNumber;
    private String displayName;
}
