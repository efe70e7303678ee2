/*
 * Carries the set of role ids to assign to an admin, read with SetLongDeserializer. Unknown JSON
 * keys are ignored. If roleIds is absent, the field stays null.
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
public class UpdateAdminRolesRequest {
    @JsonDeserialize(using = SetLongDeserializer.class)
    private Set<Long> roleIds;
}
