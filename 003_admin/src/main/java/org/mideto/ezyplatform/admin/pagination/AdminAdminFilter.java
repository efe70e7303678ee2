/*
 * Adds an admin status and a held role to the keyword criteria of DefaultAdminFilter.
 * matchingCondition starts from the superclass condition and parameters starts from the superclass
 * map, and both then append the same optional criteria, so every :name stays matched with a value.
 * Instances are made through the nested Builder.
 */
package org.mideto.ezyplatform.admin.pagination;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import org.mideto.ezyplatform.pagination.DefaultAdminFilter;

/**
 * The admin filter of the admin program: the keywords of DefaultAdminFilter, the admin status and
 * the role an admin has (roleId); a null status and a role id of 0 or less are left out.
 */
@Getter
public class AdminAdminFilter extends DefaultAdminFilter {

    private final String status;
    /**
     * This is a primitive, so a builder that never sets roleId leaves 0 and adds no role
     * criterion.
     */
    private final long roleId;

    protected AdminAdminFilter(Builder builder) {
        super(builder);
        this.status = builder.status;
        this.roleId = builder.roleId;
    }

    @Override
    public String matchingCondition() {
        List<String> conditions = new ArrayList<>();
        // A null from the superclass means no keyword criteria are set.
        String keywordCondition = super.matchingCondition();
        if (keywordCondition != null) {
            conditions.add(keywordCondition);
        }
        if (status != null) {
            conditions.add("e.status = :status");
        }
        // The IN subquery over AdminRole yields an admin holding the role as one row, however many
        // AdminRole rows match.
        if (roleId > 0) {
            conditions.add(
                "e.id IN (SELECT r.adminId FROM AdminRole r WHERE r.roleId = :roleId)"
            );
        }
        return conditions.isEmpty() ? null : String.join(" AND ", conditions);
    }

    @Override
    public Map<String, Object> parameters() {
        // Entries are put into the map the superclass returns, so that map must be mutable.
        Map<String, Object> parameters = super.parameters();
        if (status != null) {
            parameters.put("status", status);
        }
        if (roleId > 0) {
            parameters.put("roleId", roleId);
        }
        return parameters;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends DefaultAdminFilter.Builder<Builder> {

        protected String status;
        protected long roleId;

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public Builder roleId(long roleId) {
            this.roleId = roleId;
            return this;
        }

        @Override
        public AdminAdminFilter build() {
            return new AdminAdminFilter(this);
        }
    }
}
