/*
 * Holds the server IP and server name to save, with Lombok accessors.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaveServerSettingsRequest {
    private String serverIp;
    private String serverName;
}
