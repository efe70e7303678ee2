package org.mideto.ezyplatform.pagination;

import java.util.Collections;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Sorts by id, oldest first; id is the id of the last row read (null before the first page). Any
 * entity with a numeric id attribute can be paged with it.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class IdAscPaginationParameter implements PaginationParameter {

    private Long id;

    @Override
    public String paginationCondition(boolean nextPage) {
        if (id == null) {
            return null;
        }
        return nextPage ? "e.id > :pageId" : "e.id < :pageId";
    }

    @Override
    public String orderBy(boolean nextPage) {
        return nextPage ? "e.id ASC" : "e.id DESC";
    }

    @Override
    public Map<String, Object> parameters() {
        return id == null
            ? Collections.emptyMap()
            : Collections.singletonMap("pageId", id);
    }
}
