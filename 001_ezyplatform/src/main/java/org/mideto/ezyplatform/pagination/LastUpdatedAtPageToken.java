package org.mideto.ezyplatform.pagination;

import java.time.LocalDateTime;
import java.util.function.Supplier;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Position of a reader that walks rows in ascending updatedAt and id order: the last updatedAt and
 * id read and how many rows to read at a time. It is stored as JSON between runs.
 */
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class LastUpdatedAtPageToken {

    public static final int DEFAULT_LIMIT = 100;

    private LocalDateTime updatedAt;
    private Object id;
    private int limit;

    public static LastUpdatedAtPageToken defaultPageToken(
        LocalDateTime updatedAt
    ) {
        return new LastUpdatedAtPageToken(updatedAt, null, DEFAULT_LIMIT);
    }

    /**
     * The id as a number, 0 when the token holds none.
     */
    public long getIdNumber() {
        return id instanceof Number ? ((Number) id).longValue() : 0L;
    }

    /**
     * The token after a page of pageSize rows; the suppliers give the updatedAt and id of the
     * page's last row. An empty page leaves the position where it is.
     */
    public LastUpdatedAtPageToken newLastPageToken(
        int pageSize,
        Supplier<LocalDateTime> lastUpdatedAtSupplier,
        Supplier<Object> lastIdSupplier
    ) {
        if (pageSize <= 0) {
            return this;
        }
        return new LastUpdatedAtPageToken(
            lastUpdatedAtSupplier.get(),
            lastIdSupplier.get(),
            limit
        );
    }
}
