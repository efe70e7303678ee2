/*
 * Holds one ticket string, created through the Lombok builder and read by its getter.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class MarketSsoTicketResponse {
    private String ticket;
}
