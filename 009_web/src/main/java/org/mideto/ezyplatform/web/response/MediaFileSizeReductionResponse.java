package org.mideto.ezyplatform.web.response;

import lombok.Builder;
import lombok.Getter;

/**
 * Sizes in bytes of the media file before and after the reduction.
 */
@Getter
@Builder
public class MediaFileSizeReductionResponse {

    private long originalFileSize;
    private long reducedFileSize;
}
