package org.mideto.ezyplatform.pagination;

import java.util.Collections;
import java.util.Map;

/**
 * The sort order of a page and, once a page has been read, the sort values of the row the next
 * or previous page starts after (keyset pagination). A parameter without those values starts at
 * the first row (next) or the last row (previous).
 */
public interface PaginationParameter {

    /**
     * JPQL on the entity alias {@code e} that keeps the rows after the position (nextPage) or
     * before it, with its values named as parameters.
     *
     * @return the condition, or null when the parameter holds no position
     */
    String paginationCondition(boolean nextPage);

    /**
     * The ORDER BY items, for example {@code e.id DESC}: the sort order for the next page and the
     * reversed one for the previous page, whose rows therefore come nearest first.
     */
    String orderBy(boolean nextPage);

    default Map<String, Object> parameters() {
        return Collections.emptyMap();
    }
}
