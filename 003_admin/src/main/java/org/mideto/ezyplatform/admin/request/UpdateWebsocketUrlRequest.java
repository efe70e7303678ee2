/*
 * Mutable holder for a websocket URL and the current server's websocket URL.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateWebsocketUrlRequest {
    private String websocketUrl;
    private String currentServerWebsocketUrl;
}
