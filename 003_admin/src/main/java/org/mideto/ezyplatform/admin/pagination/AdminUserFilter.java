/*
 * Builds a query WHERE fragment and its named parameters for paging users. The builder collects
 * optional criteria. matchingCondition and parameters then test the same fields with the same
 * checks, so each placeholder in the condition gets exactly one entry in the map. All set criteria
 * must hold together; a filter with none yields a null condition and an empty map.
 */
package org.mideto.ezyplatform.admin.pagination;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.mideto.ezyplatform.pagination.PaginationFilter;

/**
 * Filters users by the criteria that are set; a null text or collection and a role id of 0 or
 * less are left out. uniqueKeyword is the whole username, email or phone; keywordPrefix matches
 * the start of the username, display name or email, taken literally. The role criteria keep the
 * users that have the role (roleId), one of the roles (roleIds) or one of the named roles
 * (roleNames).
 */
@Getter
public class AdminUserFilter implements PaginationFilter {

    /**
     * All six fields are final and copied from the builder, so a built filter cannot change.
     */
    private final String status;
    private final long roleId;
    private final Collection<Long> roleIds;
    private final Collection<String> roleNames;
    private final String uniqueKeyword;
    private final String keywordPrefix;

    protected AdminUserFilter(Builder builder) {
        this.status = builder.status;
        this.roleId = builder.roleId;
        this.roleIds = builder.roleIds;
        this.roleNames = builder.roleNames;
        this.uniqueKeyword = builder.uniqueKeyword;
        this.keywordPrefix = builder.keywordPrefix;
    }

    @Override
    public String matchingCondition() {
        // Criteria are appended in a fixed order, so the same filter always yields the same
        // string.
        List<String> conditions = new ArrayList<>();
        if (status != null) {
            conditions.add("e.status = :status");
        }
        // A long field cannot be null, so 0, the builder's default, stands for "no role"; any id
        // of 0 or below is dropped.
        if (roleId > 0) {
            conditions.add(
                "e.id IN (SELECT r.userId FROM UserRole r WHERE r.roleId = :roleId)"
            );
        }
        // The check is for null only: a non-null collection adds this condition whatever its size.
        if (roleIds != null) {
            conditions.add(
                "e.id IN (SELECT r.userId FROM UserRole r WHERE r.roleId IN :roleIds)"
            );
        }
        // The join goes through UserRoleName, so roleNames is matched against role names, not role
        // ids.
        if (roleNames != null) {
            conditions.add(
                "e.id IN (SELECT r.userId FROM UserRole r, UserRoleName n "
                    + "WHERE r.roleId = n.id AND n.name IN :roleNames)"
            );
        }
        if (uniqueKeyword != null) {
            conditions.add(
                "(e.username = :uniqueKeyword OR e.email = :uniqueKeyword"
                    + " OR e.phone = :uniqueKeyword)"
            );
        }
        // ESCAPE '!' works with the escaping in parameters(), so %, _ and ! in the prefix match
        // themselves rather than acting as wildcards.
        if (keywordPrefix != null) {
            conditions.add(
                "(e.username LIKE :keywordPrefix ESCAPE '!'"
                    + " OR e.displayName LIKE :keywordPrefix ESCAPE '!'"
                    + " OR e.email LIKE :keywordPrefix ESCAPE '!')"
            );
        }
        // Example: status and roleId set gives "e.status = :status AND e.id IN (...)". With
        // nothing set the result is null, not an empty string.
        return conditions.isEmpty() ? null : String.join(" AND ", conditions);
    }

    /**
     * Each put uses the same guard as the matching condition, so the map never holds a key without
     * a placeholder, nor the reverse.
     */
    @Override
    public Map<String, Object> parameters() {
        Map<String, Object> parameters = new HashMap<>();
        if (status != null) {
            parameters.put("status", status);
        }
        if (roleId > 0) {
            parameters.put("roleId", roleId);
        }
        if (roleIds != null) {
            parameters.put("roleIds", roleIds);
        }
        if (roleNames != null) {
            parameters.put("roleNames", roleNames);
        }
        if (uniqueKeyword != null) {
            parameters.put("uniqueKeyword", uniqueKeyword);
        }
        // "!" must be doubled first; done later, it would also double the escapes just added for %
        // and _. Example: "50%_off!" becomes "50%_off!!", then "50!%_off!!", then "50!%!_off!!",
        // and the trailing "%" gives "50!%!_off!!%".
        if (keywordPrefix != null) {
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

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every field starts unset (null, or 0 for roleId). The setters return this for chaining, and
     * build() copies the current values into a new filter.
     */
    public static class Builder implements EzyBuilder<AdminUserFilter> {

        protected String status;
        protected long roleId;
        protected Collection<Long> roleIds;
        protected Collection<String> roleNames;
        protected String uniqueKeyword;
        protected String keywordPrefix;

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public Builder roleId(long roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder roleIds(Collection<Long> roleIds) {
            this.roleIds = roleIds;
            return this;
        }

        public Builder roleNames(Collection<String> roleNames) {
            this.roleNames = roleNames;
            return this;
        }

        public Builder uniqueKeyword(String uniqueKeyword) {
            this.uniqueKeyword = uniqueKeyword;
            return this;
        }

        public Builder keywordPrefix(String keywordPrefix) {
            this.keywordPrefix = keywordPrefix;
            return this;
        }

        @Override
        public AdminUserFilter build() {
            return new AdminUserFilter(this);
        }
    }
}
