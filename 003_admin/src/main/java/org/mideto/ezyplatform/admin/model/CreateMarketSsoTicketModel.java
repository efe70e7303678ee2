/*
 * Holds an admin id, market URL, port and state, set through Lombok's builder and read via
 * generated getters.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class CreateMarketSsoTicketModel {
    private long adminId;
    private String marketUrl;
    private int port;
    private String state;
}
