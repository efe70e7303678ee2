/*
 * Collects the media search criteria set through builder() and turns them into one JPQL condition
 * on alias e plus its named parameters. matchingCondition() and parameters() test each field the
 * same way, so every :name in the condition has a value and no unused value is sent. The ungrouped
 * test uses literals and binds nothing. All criteria that are set are joined with AND, so each one
 * narrows the rows further; none set gives null, meaning every row.
 */
package org.mideto.ezyplatform.pagination;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

/**
 * Filters media by the criteria that are set; a null text, a null ungrouped flag, an empty
 * status collection and an owner id of 0 or less are left out. groupNamePrefix and prefixKeyword
 * match the start of the text (the keyword on the original name or the title), taken literally.
 */
@Getter
public class DefaultMediaFilter implements MediaFilter {

    /**
     * groupName is compared for equality, while groupNamePrefix matches the start; if both are
     * set, both must hold.
     */
    private final String groupName;
    private final String groupNamePrefix;
    /**
     * Boxed so it has three states: null leaves grouping out, true keeps rows without a group
     * name, and false keeps rows with one.
     */
    private final Boolean ungrouped;
    private final String type;
    private final String status;
    /**
     * A single status to leave out, alongside exclusiveStatuses for leaving out several; if both
     * are set, rows must avoid all of them.
     */
    private final String exclusiveStatus;
    private final Collection<String> exclusiveStatuses;
    private final String prefixKeyword;
    /**
     * Owner ids use 0, the default of a long, as unset, so only positive ids filter.
     */
    private final long ownerAdminId;
    private final long ownerUserId;
    /**
     * Each of the three time bounds adds its own test. Start inclusive at one midnight with end
     * exclusive at the next midnight covers exactly that day, leaving out a row stamped at the
     * next midnight.
     */
    private final LocalDateTime createdAtStartInclusive;
    private final LocalDateTime createdAtEndExclusive;
    private final LocalDateTime createdAtEndInclusive;

    protected DefaultMediaFilter(Builder<?> builder) {
        this.groupName = builder.groupName;
        this.groupNamePrefix = builder.groupNamePrefix;
        this.ungrouped = builder.ungrouped;
        this.type = builder.type;
        this.status = builder.status;
        this.exclusiveStatus = builder.exclusiveStatus;
        this.exclusiveStatuses = builder.exclusiveStatuses;
        this.prefixKeyword = builder.prefixKeyword;
        this.ownerAdminId = builder.ownerAdminId;
        this.ownerUserId = builder.ownerUserId;
        this.createdAtStartInclusive = builder.createdAtStartInclusive;
        this.createdAtEndExclusive = builder.createdAtEndExclusive;
        this.createdAtEndInclusive = builder.createdAtEndInclusive;
    }

    @Override
    public String matchingCondition() {
        List<String> conditions = new ArrayList<>();
        if (groupName != null) {
            conditions.add("e.groupName = :groupName");
        }
        // The pattern for this condition comes from toLikePrefix in parameters(), so ESCAPE '!'
        // must match the escape character used there.
        if (groupNamePrefix != null) {
            conditions.add("e.groupName LIKE :groupNamePrefix ESCAPE '!'");
        }
        if (ungrouped != null) {
            // Null and the empty string both count as no group, so rows saved either way are
            // treated alike.
            conditions.add(
                ungrouped
                    ? "(e.groupName IS NULL OR e.groupName = '')"
                    : "(e.groupName IS NOT NULL AND e.groupName <> '')"
            );
        }
        if (type != null) {
            conditions.add("e.type = :type");
        }
        if (status != null) {
            conditions.add("e.status = :status");
        }
        if (exclusiveStatus != null) {
            conditions.add("e.status <> :exclusiveStatus");
        }
        // An empty collection adds nothing and every status stays allowed. The same test in
        // parameters() keeps the collection from being bound when the condition does not name it.
        if (exclusiveStatuses != null && !exclusiveStatuses.isEmpty()) {
            conditions.add("e.status NOT IN :exclusiveStatuses");
        }
        if (prefixKeyword != null) {
            conditions.add(
                "(e.originalName LIKE :prefixKeyword ESCAPE '!'"
                    + " OR e.title LIKE :prefixKeyword ESCAPE '!')"
            );
        }
        if (ownerAdminId > 0) {
            conditions.add("e.ownerAdminId = :ownerAdminId");
        }
        if (ownerUserId > 0) {
            conditions.add("e.ownerUserId = :ownerUserId");
        }
        if (createdAtStartInclusive != null) {
            conditions.add("e.createdAt >= :createdAtStartInclusive");
        }
        if (createdAtEndExclusive != null) {
            conditions.add("e.createdAt < :createdAtEndExclusive");
        }
        if (createdAtEndInclusive != null) {
            conditions.add("e.createdAt <= :createdAtEndInclusive");
        }
        return conditions.isEmpty() ? null : String.join(" AND ", conditions);
    }

    @Override
    public Map<String, Object> parameters() {
        // This must mirror matchingCondition() field by field, so the names bound always match the
        // names the condition uses.
        Map<String, Object> parameters = new HashMap<>();
        putIfNotNull(parameters, "groupName", groupName);
        if (groupNamePrefix != null) {
            // The prefix is escaped and given a trailing %, while groupName stays raw because it
            // is compared with =.
            parameters.put("groupNamePrefix", toLikePrefix(groupNamePrefix));
        }
        putIfNotNull(parameters, "type", type);
        putIfNotNull(parameters, "status", status);
        putIfNotNull(parameters, "exclusiveStatus", exclusiveStatus);
        if (exclusiveStatuses != null && !exclusiveStatuses.isEmpty()) {
            parameters.put("exclusiveStatuses", exclusiveStatuses);
        }
        if (prefixKeyword != null) {
            parameters.put("prefixKeyword", toLikePrefix(prefixKeyword));
        }
        if (ownerAdminId > 0) {
            parameters.put("ownerAdminId", ownerAdminId);
        }
        if (ownerUserId > 0) {
            parameters.put("ownerUserId", ownerUserId);
        }
        putIfNotNull(parameters, "createdAtStartInclusive", createdAtStartInclusive);
        putIfNotNull(parameters, "createdAtEndExclusive", createdAtEndExclusive);
        putIfNotNull(parameters, "createdAtEndInclusive", createdAtEndInclusive);
        return parameters;
    }

    private static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * The text as a LIKE pattern matching what starts with it: its own % and _ (and the escape
     * character !) are escaped.
     */
    private static String toLikePrefix(String text) {
        // ! is replaced first so the escapes added by later steps are not escaped again. For
        // "10%_off" the result is "10!%!_off%", which matches only text starting with the literal
        // 10%_off.
        return text
            .replace("!", "!!")
            .replace("%", "!%")
            .replace("_", "!_")
            + "%";
    }

    public static Builder<?> builder() {
        return new Builder<>();
    }

    /**
     * B is the builder's own type, so a subclass builder declared as Sub extends Builder<Sub> gets
     * Sub back from every setter and can chain its own setters afterwards. The unchecked casts
     * hold only when a subclass names itself as B.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> implements EzyBuilder<DefaultMediaFilter> {

        protected String groupName;
        protected String groupNamePrefix;
        protected Boolean ungrouped;
        protected String type;
        protected String status;
        protected String exclusiveStatus;
        protected Collection<String> exclusiveStatuses;
        protected String prefixKeyword;
        protected long ownerAdminId;
        protected long ownerUserId;
        protected LocalDateTime createdAtStartInclusive;
        protected LocalDateTime createdAtEndExclusive;
        protected LocalDateTime createdAtEndInclusive;

        public B groupName(String groupName) {
            this.groupName = groupName;
            return (B) this;
        }

        public B groupNamePrefix(String groupNamePrefix) {
            this.groupNamePrefix = groupNamePrefix;
            return (B) this;
        }

        public B ungrouped(Boolean ungrouped) {
            this.ungrouped = ungrouped;
            return (B) this;
        }

        public B type(String type) {
            this.type = type;
            return (B) this;
        }

        public B status(String status) {
            this.status = status;
            return (B) this;
        }

        public B exclusiveStatus(String exclusiveStatus) {
            this.exclusiveStatus = exclusiveStatus;
            return (B) this;
        }

        /**
         * The collection is stored as passed, so changing it after build() changes the status list
         * the filter uses.
         */
        public B exclusiveStatuses(Collection<String> exclusiveStatuses) {
            this.exclusiveStatuses = exclusiveStatuses;
            return (B) this;
        }

        public B prefixKeyword(String prefixKeyword) {
            this.prefixKeyword = prefixKeyword;
            return (B) this;
        }

        public B ownerAdminId(long ownerAdminId) {
            this.ownerAdminId = ownerAdminId;
            return (B) this;
        }

        public B ownerUserId(long ownerUserId) {
            this.ownerUserId = ownerUserId;
            return (B) this;
        }

        public B createdAtStartInclusive(LocalDateTime createdAtStartInclusive) {
            this.createdAtStartInclusive = createdAtStartInclusive;
            return (B) this;
        }

        public B createdAtEndExclusive(LocalDateTime createdAtEndExclusive) {
            this.createdAtEndExclusive = createdAtEndExclusive;
            return (B) this;
        }

        public B createdAtEndInclusive(LocalDateTime createdAtEndInclusive) {
            this.createdAtEndInclusive = createdAtEndInclusive;
            return (B) this;
        }

        /**
         * Each build() makes a new filter from the builder's current values, so one builder can be
         * changed and built again.
         */
        @Override
        public DefaultMediaFilter build() {
            return new DefaultMediaFilter(this);
        }
    }
}
