/*
 * Request body holding a list of users to add in one call; unknown JSON fields are ignored.
 */
package org.mideto.ezyplatform.admin.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddUsersRequest {
    private List<AddUserRequest> users;
}
