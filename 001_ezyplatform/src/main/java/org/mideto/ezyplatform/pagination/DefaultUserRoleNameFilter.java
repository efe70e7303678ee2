/*
 * Supplies the JPQL prefix condition and its escaped pattern for paging user role names, set
 * through builder(). Both methods return nothing extra when keywordPrefix is null, so the
 * condition and its parameter always come and go together.
 */
package org.mideto.ezyplatform.pagination;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.util.Collections;
import java.util.Map;

import lombok.Getter;

/**
 * Filters user role names by the start of their name or display name, taken literally; a null
 * keywordPrefix takes every role name.
 */
@Getter
public class DefaultUserRoleNameFilter implements PaginationFilter {

    /**
     * An empty string is not null, so it still adds the condition, and its pattern "%" matches
     * every non-null name.
     */
    private final String keywordPrefix;

    protected DefaultUserRoleNameFilter(Builder<?> builder) {
        this.keywordPrefix = builder.keywordPrefix;
    }

    @Override
    public String matchingCondition() {
        if (keywordPrefix == null) {
            return null;
        }
        // ESCAPE '!' must stay in step with the escape character that parameters() puts before %,
        // _ and !.
        return "(e.name LIKE :keywordPrefix ESCAPE '!'"
            + " OR e.displayName LIKE :keywordPrefix ESCAPE '!')";
    }

    @Override
    public Map<String, Object> parameters() {
        if (keywordPrefix == null) {
            return Collections.emptyMap();
        }
        // Doubling ! first stops the later escapes from being escaped twice. For "50%" the pattern
        // is "50!%%", and for "a!b" it is "a!!b%".
        return Collections.singletonMap(
            "keywordPrefix",
            keywordPrefix
                .replace("!", "!!")
                .replace("%", "!%")
                .replace("_", "!_")
                + "%"
        );
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>>
        implements EzyBuilder<DefaultUserRoleNameFilter> {

        protected String keywordPrefix;

        public B keywordPrefix(String keywordPrefix) {
            this.keywordPrefix = keywordPrefix;
            return (B) this;
        }

        @Override
        public DefaultUserRoleNameFilter build() {
            return new DefaultUserRoleNameFilter(this);
        }
    }
}
