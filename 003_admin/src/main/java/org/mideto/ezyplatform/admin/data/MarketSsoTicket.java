/*
 * Immutable, builder-made ticket holding an admin id, market URL, local port, state value and
 * expiry instant.
 */
package org.mideto.ezyplatform.admin.data;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class MarketSsoTicket {

    private final String ticket;
    private final long adminId;
    private final String marketUrl;
    private final int port;
    private final String state;
    private final long expiredAt;

    public boolean isExpired(long currentTime) {
        return currentTime >= expiredAt;
    }

    public String getCallbackUrl() {
        return "http://127.0.0.1:" + port + "/callback";
    }
}
