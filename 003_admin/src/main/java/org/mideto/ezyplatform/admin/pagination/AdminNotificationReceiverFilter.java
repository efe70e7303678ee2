package org.mideto.ezyplatform.admin.pagination;

import java.util.Collections;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.pagination.PaginationFilter;

/**
 * The NotificationReceiver rows of the notifications sent to one admin; with a toAdminId of 0 or
 * less, every row.
 */
@Getter
@Builder
public class AdminNotificationReceiverFilter implements PaginationFilter {

    private final long toAdminId;

    @Override
    public String matchingCondition() {
        return toAdminId > 0 ? "e.toAdminId = :toAdminId" : null;
    }

    @Override
    public Map<String, Object> parameters() {
        return toAdminId > 0
            ? Collections.singletonMap("toAdminId", toAdminId)
            : Collections.emptyMap();
    }
}
