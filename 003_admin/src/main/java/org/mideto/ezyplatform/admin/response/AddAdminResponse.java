/*
 * Reply built with a builder and read only through getters, holding a new admin's id and username.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AddAdminResponse {
    private long adminId;
    private String username;
}
