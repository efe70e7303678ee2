/*
 * Request body for adding an admin, read from JSON; unknown fields in the body are ignored instead
 * of failing the read.
 */
package org.mideto.ezyplatform.admin.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.tvd12.ezyhttp.core.json.SetLongDeserializer;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddAdminRequest {
    private String username;
    private String email;
    private String displayName;
    private String password;
    private String phone;
    private String website;
    /**
     * Role ids are read through ezyhttp's SetLongDeserializer, and as a Set a repeated id is kept
     * once.
     */
    @JsonDeserialize(using = SetLongDeserializer.class)
    private Set<Long> roleIds;
}
