/*
 * Carries a request to shrink one media file toward a byte size, as a value that cannot change
 * once built. It is sent under its class name to handlers that may return a
 * MediaFileSizeReductionResult. The first handler that returns a result that is not null stops the
 * rest.
 */
package org.mideto.ezyplatform.event;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.io.File;

import lombok.Getter;

import org.mideto.ezyplatform.model.MediaModel;

/**
 * Asks a handler to make a media file smaller, down to the expected size in bytes. The ids are 0
 * when there is no such requester.
 */
@Getter
public class MediaFileSizeReductionEvent {
    private final long byAdminId;
    private final long byUserId;
    private final MediaModel media;
    /**
     * The file to reduce. It is not checked here, so it stays null if the builder never sets it.
     */
    private final File mediaFilePath;
    /**
     * The target size in bytes. The schema's example, 102400, is 100 × 1024, that is 100 KiB. If
     * it is never set it stays 0.
     */
    private final long expectedFileSize;

    /**
     * Protected, so events come from builder() or from a subclass. The five values are copied from
     * the builder, so changing the builder afterwards leaves this event unchanged.
     */
    protected MediaFileSizeReductionEvent(Builder builder) {
        this.byAdminId = builder.byAdminId;
        this.byUserId = builder.byUserId;
        this.media = builder.media;
        this.mediaFilePath = builder.mediaFilePath;
        this.expectedFileSize = builder.expectedFileSize;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Ids that are never set stay 0, meaning no requester.
     */
    public static class Builder implements EzyBuilder<MediaFileSizeReductionEvent> {
        private long byAdminId;
        private long byUserId;
        private MediaModel media;
        private File mediaFilePath;
        private long expectedFileSize;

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

        public Builder mediaFilePath(File mediaFilePath) {
            this.mediaFilePath = mediaFilePath;
            return this;
        }

        public Builder expectedFileSize(long expectedFileSize) {
            this.expectedFileSize = expectedFileSize;
            return this;
        }

        @Override
        public MediaFileSizeReductionEvent build() {
            return new MediaFileSizeReductionEvent(this);
        }
    }
}
