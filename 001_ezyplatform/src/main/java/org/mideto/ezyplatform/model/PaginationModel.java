package org.mideto.ezyplatform.model;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * One page of items with the tokens of the pages around it: pageToken.next reads the page after
 * this one and pageToken.prev the one before (null when there is none, as continuation tells).
 * count is the number of items the filter matches in all pages.
 *
 * @param <T> the item type
 */
@Getter
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PaginationModel<T> {

    private List<T> items;
    private PageToken pageToken;
    private Continuation continuation;
    private long count;

    /**
     * The same page with each item converted; tokens and count are kept.
     */
    public <R> PaginationModel<R> map(Function<T, R> converter) {
        return new PaginationModel<>(
            items.stream().map(converter).collect(Collectors.toList()),
            pageToken,
            continuation,
            count
        );
    }

    @Getter
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    public static class PageToken {
        private String next;
        private String prev;
    }

    @Getter
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    public static class Continuation {
        private boolean hasNext;
        private boolean hasPrevious;
    }
}
