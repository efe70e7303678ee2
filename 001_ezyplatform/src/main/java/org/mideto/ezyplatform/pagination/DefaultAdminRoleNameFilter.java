/*
 * Supplies the JPQL condition and its parameter for paging admin role names by a minimum priority,
 * set through builder().
 */
package org.mideto.ezyplatform.pagination;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.util.Collections;
import java.util.Map;

import lombok.Getter;

/**
 * Filters admin role names to those whose priority is priorityGte or a larger number; a null
 * priorityGte takes every role name.
 */
@Getter
public class DefaultAdminRoleNameFilter implements PaginationFilter {

    /**
     * The field is boxed so that null can mean no bound. The builder only accepts an int, so once
     * a bound is set it cannot be cleared again.
     */
    private final Integer priorityGte;

    protected DefaultAdminRoleNameFilter(Builder<?> builder) {
        this.priorityGte = builder.priorityGte;
    }

    @Override
    public String matchingCondition() {
        // The bound is inclusive: with priorityGte 5, a role of priority 5 is kept and one of
        // priority 4 is dropped.
        return priorityGte != null ? "e.priority >= :priorityGte" : null;
    }

    @Override
    public Map<String, Object> parameters() {
        // Both methods use the same null test, so :priorityGte is bound exactly when the condition
        // names it.
        return priorityGte != null
            ? Collections.singletonMap("priorityGte", priorityGte)
            : Collections.emptyMap();
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>>
        implements EzyBuilder<DefaultAdminRoleNameFilter> {

        protected Integer priorityGte;

        public B priorityGte(int priorityGte) {
            this.priorityGte = priorityGte;
            return (B) this;
        }

        @Override
        public DefaultAdminRoleNameFilter build() {
            return new DefaultAdminRoleNameFilter(this);
        }
    }
}
