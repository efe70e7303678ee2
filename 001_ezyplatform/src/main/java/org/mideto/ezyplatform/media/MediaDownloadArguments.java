/*
 * Read-only bundle of the inputs for a media download, filled through Lombok's builder, with
 * getters and no setters.
 */
package org.mideto.ezyplatform.media;

import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.util.function.Predicate;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.model.MediaModel;

@Getter
@Builder
public class MediaDownloadArguments {
    private RequestArguments requestArguments;
    private long byAdminId;
    private long byUserId;
    private MediaModel media;
    private String requestedName;
    private boolean exposePrivateMedia;
    /**
     * A test applied to the media; it stays null when the builder does not set it.
     */
    private Predicate<MediaModel> validMediaCondition;
}
