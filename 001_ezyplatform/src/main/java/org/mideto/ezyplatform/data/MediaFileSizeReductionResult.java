package org.mideto.ezyplatform.data;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Sizes in bytes of a media file before and after it was made smaller; the two are equal when
 * the file could not be reduced.
 */
@Getter
@Builder
@AllArgsConstructor
public class MediaFileSizeReductionResult {
    private final long originalFileSize;
    private final long reducedFileSize;
}
