/*
 * Issues short-lived login tickets that stand for an admin id and access token. createTicket
 * stores a random ticket string in a concurrent map, and removeTicket takes it out, so a ticket
 * can be redeemed at most once.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mideto.ezyplatform.admin.data.AdminLoginTicket;

@EzySingleton
public class AdminLoginTicketManager {

    /**
     * 32 random bytes, encoded as URL-safe Base64 without padding, give a 43-character ticket
     * string.
     */
    private static final int TICKET_BYTES = 32;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, AdminLoginTicket> ticketByValue = new ConcurrentHashMap<>();

    public AdminLoginTicket createTicket(long adminId, String accessToken) {
        long currentTime = System.currentTimeMillis();
        // Expired tickets are swept only here, when a new one is created, so tickets that are
        // never redeemed leave the map at the next create.
        removeExpiredTickets(currentTime);
        byte[] bytes = new byte[TICKET_BYTES];
        random.nextBytes(bytes);
        // The ticket expires 60000 ms, one minute, after creation.
        AdminLoginTicket ticket = AdminLoginTicket.builder()
            .ticket(Base64.getUrlEncoder().withoutPadding().encodeToString(bytes))
            .adminId(adminId)
            .accessToken(accessToken)
            .expiredAt(currentTime + 60000L)
            .build();
        ticketByValue.put(ticket.getTicket(), ticket);
        return ticket;
    }

    public AdminLoginTicket removeTicket(String value) {
        if (value == null) {
            return null;
        }
        // The ticket is removed before the expiry check, so an expired one is discarded too and
        // returns null just like an unknown value.
        AdminLoginTicket ticket = ticketByValue.remove(value);
        if (ticket == null || ticket.isExpired(System.currentTimeMillis())) {
            return null;
        }
        return ticket;
    }

    private void removeExpiredTickets(long currentTime) {
        ticketByValue.values().removeIf(it -> it.isExpired(currentTime));
    }
}
