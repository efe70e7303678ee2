/*
 * Web notification filter that reuses the default notification filter's behaviour unchanged.
 */
package org.mideto.ezyplatform.web.pagination;

import org.mideto.ezyplatform.pagination.DefaultNotificationFilter;

public class UserNotificationFilter extends DefaultNotificationFilter {

    protected UserNotificationFilter(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Passing this class as the self-type argument makes inherited chained setters return this
     * builder, so build() yields this filter.
     */
    public static class Builder
        extends DefaultNotificationFilter.Builder<Builder> {

        @Override
        public UserNotificationFilter build() {
            return new UserNotificationFilter(this);
        }
    }
}
