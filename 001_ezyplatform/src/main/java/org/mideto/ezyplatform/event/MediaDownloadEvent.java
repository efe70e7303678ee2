/*
 * Carries a download that is about to be served: who asks, which media, and the request's
 * arguments. It is a value that cannot change once built, dispatched under its class name, and any
 * handler can stop the download by throwing.
 */
package org.mideto.ezyplatform.event;

import com.tvd12.ezyfox.builder.EzyBuilder;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import lombok.Getter;

import org.mideto.ezyplatform.model.MediaModel;

/**
 * Fired before a media file is sent to its requester; a handler stops the download by throwing. The
 * ids are 0 when there is no such requester.
 */
@Getter
public class MediaDownloadEvent {
    private final long byAdminId;
    private final long byUserId;
    private final MediaModel media;
    /**
     * Handed to handlers along with the media. The schema marks it required, but the builder
     * leaves it null if requestArguments() is never called.
     */
    private final RequestArguments requestArguments;

    /**
     * Protected, so events come from builder() or from a subclass. All four values are copied from
     * the builder here, so later builder calls leave this event unchanged.
     */
    protected MediaDownloadEvent(Builder builder) {
        this.byAdminId = builder.byAdminId;
        this.byUserId = builder.byUserId;
        this.media = builder.media;
        this.requestArguments = builder.requestArguments;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Ids that are never set stay 0, meaning no requester. Media and requestArguments stay null if
     * they are never set.
     */
    public static class Builder implements EzyBuilder<MediaDownloadEvent> {
        private long byAdminId;
        private long byUserId;
        private MediaModel media;
        private RequestArguments requestArguments;

        public Builder byAdminId(long byAdminId) {
            this.byAdminId = byAdminId;
            return this;
        }

        public Builder byUserId(long byUserId) {
            this.byUserId = byUserId;
            return this;
        }

        public Builder media(MediaModel media) {
            this.media = media;
            return this;
        }

        public Builder requestArguments(RequestArguments requestArguments) {
            this.requestArguments = requestArguments;
            return this;
        }

        @Override
        public MediaDownloadEvent build() {
            return new MediaDownloadEvent(this);
        }
    }
}
