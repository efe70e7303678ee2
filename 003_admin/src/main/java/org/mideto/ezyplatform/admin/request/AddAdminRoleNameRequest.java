/*
 * Request body naming a new admin role with its display name and priority; unknown JSON fields are
 * ignored.
 */
package org.mideto.ezyplatform.admin.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddAdminRoleNameRequest {
    private String name;
    private String displayName;
    private int priority;
}
