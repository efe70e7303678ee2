/*
 * Turns the admin search keywords set through builder() into a JPQL condition on alias e and its
 * named parameters. matchingCondition() and parameters() test each field against null the same
 * way, so every :name in the condition has a value and no unused value is sent. The generic
 * Builder lets builders of subclasses keep their own type while chaining.
 */
package org.mideto.ezyplatform.pagination;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

/**
 * Filters admins: uniqueKeyword is the whole username, email or phone; keywordPrefix matches the
 * start of the username or display name, taken literally. A null one is left out.
 */
@Getter
public class DefaultAdminFilter implements PaginationFilter {

    private final String uniqueKeyword;
    private final String keywordPrefix;

    protected DefaultAdminFilter(Builder<?> builder) {
        this.uniqueKeyword = builder.uniqueKeyword;
        this.keywordPrefix = builder.keywordPrefix;
    }

    @Override
    public String matchingCondition() {
        List<String> conditions = new ArrayList<>();
        // Only null leaves a keyword out; an empty string is still added and matched exactly.
        if (uniqueKeyword != null) {
            conditions.add(
                "(e.username = :uniqueKeyword OR e.email = :uniqueKeyword"
                    + " OR e.phone = :uniqueKeyword)"
            );
        }
        if (keywordPrefix != null) {
            conditions.add(
                "(e.username LIKE :keywordPrefix ESCAPE '!'"
                    + " OR e.displayName LIKE :keywordPrefix ESCAPE '!')"
            );
        }
        // When both keywords are set they are joined with AND, so a row must satisfy both. With
        // neither set the result is null, which means every row.
        return conditions.isEmpty() ? null : String.join(" AND ", conditions);
    }

    @Override
    public Map<String, Object> parameters() {
        Map<String, Object> parameters = new HashMap<>();
        if (uniqueKeyword != null) {
            parameters.put("uniqueKeyword", uniqueKeyword);
        }
        if (keywordPrefix != null) {
            // Doubling ! before escaping % and _ keeps the later escapes from being escaped again.
            // For "a_b%" the pattern is "a!_b!%%", which matches only names starting with the
            // literal a_b%.
            parameters.put(
                "keywordPrefix",
                keywordPrefix
                    .replace("!", "!!")
                    .replace("%", "!%")
                    .replace("_", "!_")
                    + "%"
            );
        }
        return parameters;
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    /**
     * B is the builder's own type, so a subclass builder gets itself back from these setters and
     * can go on chaining its own. The unchecked casts hold only if the subclass names itself as B.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> implements EzyBuilder<DefaultAdminFilter> {

        protected String uniqueKeyword;
        protected String keywordPrefix;

        public B uniqueKeyword(String uniqueKeyword) {
            this.uniqueKeyword = uniqueKeyword;
            return (B) this;
        }

        public B keywordPrefix(String keywordPrefix) {
            this.keywordPrefix = keywordPrefix;
            return (B) this;
        }

        @Override
        public DefaultAdminFilter build() {
            return new DefaultAdminFilter(this);
        }
    }
}
