/*
 * Keeps random five-minute tickets for a market sign-in, each carrying an admin id, market URL,
 * port and state. createTicket stores each ticket in a concurrent map keyed by its string.
 * getTicket reads a ticket without consuming it, while removeTicket takes it out so it can't be
 * used again.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mideto.ezyplatform.admin.data.MarketSsoTicket;

@EzySingleton
public class AdminMarketSsoTicketManager {

    /**
     * 32 random bytes become a 43-character URL-safe Base64 string without padding.
     */
    private static final int TICKET_BYTES = 32;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, MarketSsoTicket> ticketByValue = new ConcurrentHashMap<>();

    public MarketSsoTicket createTicket(
        long adminId,
        String marketUrl,
        int port,
        String state
    ) {
        long currentTime = System.currentTimeMillis();
        // Expired tickets are swept only here, so stale ones stay in the map until the next
        // create.
        removeExpiredTickets(currentTime);
        byte[] bytes = new byte[TICKET_BYTES];
        random.nextBytes(bytes);
        // The ticket lives for 300000 ms, which is five minutes.
        MarketSsoTicket ticket = MarketSsoTicket.builder()
            .ticket(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes))
            .adminId(adminId)
            .marketUrl(marketUrl)
            .port(port)
            .state(state)
            .expiredAt(currentTime + 300000L)
            .build();
        ticketByValue.put(ticket.getTicket(), ticket);
        return ticket;
    }

    public MarketSsoTicket getTicket(String value) {
        if (value == null) {
            return null;
        }
        // Using get leaves the entry in place, so the same ticket can be looked up repeatedly
        // until it is removed or expires.
        MarketSsoTicket ticket = ticketByValue.get(value);
        if (ticket == null || ticket.isExpired(System.currentTimeMillis())) {
            return null;
        }
        return ticket;
    }

    public MarketSsoTicket removeTicket(String value) {
        if (value == null) {
            return null;
        }
        // An expired ticket is still taken out of the map here, though null is returned, as for an
        // unknown value.
        MarketSsoTicket ticket = ticketByValue.remove(value);
        if (ticket == null || ticket.isExpired(System.currentTimeMillis())) {
            return null;
        }
        return ticket;
    }

    private void removeExpiredTickets(long currentTime) {
        ticketByValue.values().removeIf(it -> it.isExpired(currentTime));
    }
}
