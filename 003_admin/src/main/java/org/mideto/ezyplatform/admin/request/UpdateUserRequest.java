/*
 * Carries a user's display name, email, phone, website and role ids, ignoring unknown JSON keys.
 * roleIds is read with SetLongDeserializer.
 */
package org.mideto.ezyplatform.admin.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.tvd12.ezyhttp.core.json.SetLongDeserializer;

import java.util.Collections;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateUserRequest {
    private String displayName;
    private String email;
    private String phone;
    private String website;
    /**
     * Starts as an immutable empty set, so a body without roleIds leaves an empty set rather than
     * null.
     */
    @JsonDeserialize(using = SetLongDeserializer.class)
    private Set<Long> roleIds = Collections.emptySet();
}
