/*
 * Carries the access token expiration time as a long, named in days.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SaveAccessTokenExpirationTimeRequest {
    private long tokenExpiredTimeInDay;
}
