/*
 * Reply built with a builder and read only through getters, listing the current server's admin,
 * web and websocket URLs.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AdminCurrentServerUrlsResponse {

    private String adminUrl;
    private String webUrl;
    private String websocketUrl;

}
