/*
 * Response telling whether a media item is public, made by builder.
 */
package org.mideto.ezyplatform.response;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class MediaPublicResponse {
    private boolean publicMedia;
}
