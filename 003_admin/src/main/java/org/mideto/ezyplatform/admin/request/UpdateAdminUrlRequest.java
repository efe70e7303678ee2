/*
 * Holds the new admin URL together with the current server's admin URL.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateAdminUrlRequest {
    private String adminUrl;
    private String currentServerAdminUrl;
}
