/*
 * Mutable holder for a web URL and the current server's web URL.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateWebUrlsRequest {

    private String webUrl;
    private String currentServerWebUrl;

}
