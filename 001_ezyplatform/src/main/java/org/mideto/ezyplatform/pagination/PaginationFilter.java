package org.mideto.ezyplatform.pagination;

import java.util.Collections;
import java.util.Map;

/**
 * Which rows a page is taken from. The condition is JPQL on the entity alias {@code e} and names
 * its values as parameters ({@code :name}), whose values come from {@link #parameters()}.
 */
public interface PaginationFilter {

    /**
     * @return the condition, or null to take every row
     */
    default String matchingCondition() {
        return null;
    }

    default Map<String, Object> parameters() {
        return Collections.emptyMap();
    }
}
