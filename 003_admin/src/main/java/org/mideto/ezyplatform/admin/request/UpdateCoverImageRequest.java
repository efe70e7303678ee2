/*
 * Holds the media id of the new cover image.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateCoverImageRequest {
    private long coverImageId;
}
