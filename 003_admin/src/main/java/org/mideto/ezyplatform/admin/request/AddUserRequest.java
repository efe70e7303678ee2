package org.mideto.ezyplatform.admin.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.tvd12.ezyhttp.core.json.SetLongDeserializer;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * A user to add. roleIds take precedence over roleNames when adding many users; the address is
 * handed to the SET_USER_ADDRESS event handlers.
 */
@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddUserRequest {
    private String username;
    private String email;
    private String displayName;
    private String password;
    private String phone;
    private String website;
    private String address;
    @JsonDeserialize(using = SetLongDeserializer.class)
    private Set<Long> roleIds;
    private Set<String> roleNames;
}
