/*
 * Request body carrying one cover image id, which reads as zero when never set.
 */
package org.mideto.ezyplatform.web.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateCoverImageRequest {
    private long coverImageId;
}
