/*
 * Web letter filter that reuses the default letter filter's behaviour unchanged.
 */
package org.mideto.ezyplatform.web.pagination;

import org.mideto.ezyplatform.pagination.DefaultLetterFilter;

public class UserLetterFilter extends DefaultLetterFilter {

    protected UserLetterFilter(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Binding the generic self-type to this class keeps inherited chained setters returning this
     * builder, so build() creates this filter.
     */
    public static class Builder extends DefaultLetterFilter.Builder<Builder> {

        @Override
        public UserLetterFilter build() {
            return new UserLetterFilter(this);
        }
    }
}
