package org.mideto.ezyplatform.result;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A query row holding only an updatedAt value.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UpdatedAtValueResult {

    private LocalDateTime updatedAt;

    /**
     * The row's value, or null when there is no row.
     */
    public static LocalDateTime updatedAtOrNull(UpdatedAtValueResult result) {
        return result != null ? result.updatedAt : null;
    }
}
