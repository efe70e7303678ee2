/*
 * Groups display name, email, phone and website; Lombok builds it and generates getters.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class UpdateAdminModel {
    private String displayName;
    private String email;
    private String phone;
    private String website;
}
