/*
 * Reports that a media file has already been made smaller. It carries who asked, which media and
 * which file, as a value that cannot change once built. It is sent under its fully qualified class
 * name, like the other media events.
 */
package org.mideto.ezyplatform.event;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.io.File;

import lombok.Getter;

import org.mideto.ezyplatform.model.MediaModel;

/**
 * Fired after a media file has been made smaller. The ids are 0 when there is no such requester.
 */
@Getter
public class MediaFileSizeReducedEvent {
    private final long byAdminId;
    private final long byUserId;
    private final MediaModel media;
    /**
     * The file that was reduced, handed on so handlers can reach the file itself and not only the
     * media record.
     */
    private final File mediaFilePath;

    /**
     * Protected, so events come from builder() or from a subclass. The builder's four values are
     * copied into final fields here.
     */
    protected MediaFileSizeReducedEvent(Builder builder) {
        this.byAdminId = builder.byAdminId;
        this.byUserId = builder.byUserId;
        this.media = builder.media;
        this.mediaFilePath = builder.mediaFilePath;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Ids that are never set stay 0, meaning no requester. Media and mediaFilePath stay null if
     * they are never set.
     */
    public static class Builder implements EzyBuilder<MediaFileSizeReducedEvent> {
        private long byAdminId;
        private long byUserId;
        private MediaModel media;
        private File mediaFilePath;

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

        @Override
        public MediaFileSizeReducedEvent build() {
            return new MediaFileSizeReducedEvent(this);
        }
    }
}
