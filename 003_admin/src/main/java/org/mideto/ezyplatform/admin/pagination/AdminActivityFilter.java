/*
 * Turns the set criteria into a query WHERE fragment and its named parameters for paging admin
 * activity history, where e is the history row. matchingCondition and parameters test each field
 * the same way, so every :name in the condition has a value in the map and the map holds nothing
 * else. A change to one method must be matched in the other. Conditions are joined with AND.
 */
package org.mideto.ezyplatform.admin.pagination;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.pagination.PaginationFilter;

/**
 * Filters admin activity histories by the criteria that are set; a null value or an empty
 * collection is left out. keyword matches a part of the feature or the URI, taken literally;
 * urisExclusive leaves out the rows of those URIs.
 */
@Getter
@Builder
public class AdminActivityFilter implements PaginationFilter {

    private final Long adminId;
    private final String method;
    /**
     * An empty collection counts as unset, so it adds neither a NOT IN condition nor a parameter.
     */
    private final Collection<String> urisExclusive;
    private final String uriType;
    private final String keyword;
    private final LocalDateTime createdAtStartInclusive;
    /**
     * createdAtEndExclusive and createdAtEndInclusive are independent: if both are set, both
     * conditions apply and the tighter bound decides.
     */
    private final LocalDateTime createdAtEndExclusive;
    private final LocalDateTime createdAtEndInclusive;

    @Override
    public String matchingCondition() {
        List<String> conditions = new ArrayList<>();
        if (adminId != null) {
            conditions.add("e.adminId = :adminId");
        }
        if (method != null) {
            conditions.add("e.method = :method");
        }
        if (urisExclusive != null && !urisExclusive.isEmpty()) {
            conditions.add("e.uri NOT IN :urisExclusive");
        }
        if (uriType != null) {
            conditions.add("e.uriType = :uriType");
        }
        // One :keyword value serves both columns; ESCAPE '!' makes every character that
        // parameters() prefixed with '!' match literally.
        if (keyword != null) {
            conditions.add(
                "(e.feature LIKE :keyword ESCAPE '!' OR e.uri LIKE :keyword ESCAPE '!')"
            );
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
        Map<String, Object> parameters = new HashMap<>();
        putIfNotNull(parameters, "adminId", adminId);
        putIfNotNull(parameters, "method", method);
        if (urisExclusive != null && !urisExclusive.isEmpty()) {
            parameters.put("urisExclusive", urisExclusive);
        }
        putIfNotNull(parameters, "uriType", uriType);
        // '!' is doubled first, so the '!' added before % and _ is not escaped again. Example:
        // 50%_off becomes %50!%!_off%, which matches that text anywhere in feature or uri.
        if (keyword != null) {
            parameters.put(
                "keyword",
                "%" + keyword.replace("!", "!!").replace("%", "!%").replace("_", "!_") + "%"
            );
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
}
