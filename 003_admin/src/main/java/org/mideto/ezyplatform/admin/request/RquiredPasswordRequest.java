/*
 * Carries a single password string; Lombok generates its getter and setter at compile time.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RquiredPasswordRequest {

    private String password;

}
