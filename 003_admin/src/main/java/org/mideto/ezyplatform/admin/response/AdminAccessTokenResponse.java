/*
 * Reply built with a builder and read only through getters, carrying an access token with its
 * renewal count, status and expiry value.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class AdminAccessTokenResponse {

    private String accessToken;
    private long renewalCount;
    private String status;
    private long expiredAt;
}
