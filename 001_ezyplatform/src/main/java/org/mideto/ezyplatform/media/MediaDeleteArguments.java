/*
 * Read-only bundle of the inputs for deleting one media record, filled through Lombok's builder.
 */
package org.mideto.ezyplatform.media;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.MediaModel;

@Getter
@Builder
public class MediaDeleteArguments {
    private long byAdminId;
    private long byUserId;
    private MediaModel media;
}
