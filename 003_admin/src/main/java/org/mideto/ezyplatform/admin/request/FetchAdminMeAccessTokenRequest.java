/*
 * Mutable request holder carrying one password string; Lombok generates its accessors.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

public class FetchAdminMeAccessTokenRequest {

    /**
     * Stays null until setPassword is called.
     */
    @Getter
    @Setter
    private String password;
}
