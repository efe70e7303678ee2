/*
 * Builds the query WHERE fragment and named parameters for paging settings, where e is the setting
 * row. Both methods test the same fields, so each :name in the condition gets a value; with
 * neither field set, the condition is null and the map is empty.
 */
package org.mideto.ezyplatform.admin.pagination;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.pagination.PaginationFilter;

/**
 * Filters settings by the criteria that are set: dataType is the exact data type name, likeKeyword
 * matches a part of the setting name, taken literally.
 */
@Getter
@Builder
public class AdminSettingFilter implements PaginationFilter {

    private final String dataType;
    private final String likeKeyword;

    @Override
    public String matchingCondition() {
        List<String> conditions = new ArrayList<>();
        if (dataType != null) {
            conditions.add("e.dataType = :dataType");
        }
        if (likeKeyword != null) {
            conditions.add("e.name LIKE :likeKeyword ESCAPE '!'");
        }
        return conditions.isEmpty() ? null : String.join(" AND ", conditions);
    }

    @Override
    public Map<String, Object> parameters() {
        Map<String, Object> parameters = new HashMap<>();
        if (dataType != null) {
            parameters.put("dataType", dataType);
        }
        if (likeKeyword != null) {
            // '!' is doubled before % and _ are prefixed. For example, a_b becomes %a!_b%, so the
            // underscore matches only itself.
            parameters.put(
                "likeKeyword",
                "%" + likeKeyword.replace("!", "!!").replace("%", "!%").replace("_", "!_") + "%"
            );
        }
        return parameters;
    }
}
