/*
 * Immutable, builder-made ticket pairing an admin id and access token with an expiry instant.
 */
package org.mideto.ezyplatform.admin.data;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AdminLoginTicket {

    private final String ticket;
    private final long adminId;
    private final String accessToken;
    private final long expiredAt;

    public boolean isExpired(long currentTime) {
        // Inclusive check: a time equal to expiredAt already counts as expired.
        return currentTime >= expiredAt;
    }
}
