/*
 * Reply built with a builder and read only through getters, holding a new user's id and username.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AddUserResponse {
    private long userId;
    private String username;
}
