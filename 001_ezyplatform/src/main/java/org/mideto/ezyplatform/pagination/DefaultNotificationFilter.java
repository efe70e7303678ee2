/*
 * Supplies the JPQL condition and its parameter that narrow notifications to one receiving user.
 * The filter is set through builder() and read through PaginationFilter.
 */
package org.mideto.ezyplatform.pagination;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.util.Collections;
import java.util.Map;

import lombok.Getter;

/**
 * Filters notifications: with a toUserId above 0, only those the user has a NotificationReceiver
 * row for (so not those the user deleted); otherwise every one.
 */
@Getter
public class DefaultNotificationFilter implements PaginationFilter {

    /**
     * 0, the default when toUserId is never set, and negative values leave receivers out of the
     * condition.
     */
    private final long toUserId;

    protected DefaultNotificationFilter(Builder<?> builder) {
        this.toUserId = builder.toUserId;
    }

    @Override
    public String matchingCondition() {
        // IN over a subquery keeps each notification once, however many receiver rows the user has
        // for it, and keeps the page's rows one per notification.
        return toUserId > 0
            ? "e.id IN (SELECT r.notificationId FROM NotificationReceiver r"
                + " WHERE r.toUserId = :toUserId)"
            : null;
    }

    @Override
    public Map<String, Object> parameters() {
        // This mirrors the > 0 test in matchingCondition(), so :toUserId is bound exactly when the
        // condition names it.
        return toUserId > 0
            ? Collections.singletonMap("toUserId", toUserId)
            : Collections.emptyMap();
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>>
        implements EzyBuilder<DefaultNotificationFilter> {

        protected long toUserId;

        public B toUserId(long toUserId) {
            this.toUserId = toUserId;
            return (B) this;
        }

        @Override
        public DefaultNotificationFilter build() {
            return new DefaultNotificationFilter(this);
        }
    }
}
