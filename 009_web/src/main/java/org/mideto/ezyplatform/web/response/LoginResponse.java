/*
 * Builder-made login result carrying an access token, its expiry time and a status string.
 */
package org.mideto.ezyplatform.web.response;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class LoginResponse {

    private String accessToken;
    private long accessTokenExpiredAt;
    private String accessTokenStatus;
}
