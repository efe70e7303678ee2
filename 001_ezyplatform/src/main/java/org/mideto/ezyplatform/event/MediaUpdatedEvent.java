/*
 * Announces that a media's information has changed, naming the admin or user who changed it. The
 * media it carries is the media as it is after the update. It is a value that cannot change once
 * built.
 */
package org.mideto.ezyplatform.event;

import com.tvd12.ezyfox.builder.EzyBuilder;

import lombok.Getter;

import org.mideto.ezyplatform.model.MediaModel;

/**
 * Fired after the information of a media is updated. The ids are 0 when there is no such requester.
 */
@Getter
public class MediaUpdatedEvent {
    private final long byAdminId;
    private final long byUserId;
    private final MediaModel media;

    /**
     * Protected, so events come from builder() or from a subclass. The builder's values are copied
     * into final fields here.
     */
    protected MediaUpdatedEvent(Builder builder) {
        this.byAdminId = builder.byAdminId;
        this.byUserId = builder.byUserId;
        this.media = builder.media;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * An id that is never set stays 0, meaning no such requester. Media stays null if it is never
     * set.
     */
    public static class Builder implements EzyBuilder<MediaUpdatedEvent> {
        private long byAdminId;
        private long byUserId;
        private MediaModel media;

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

        @Override
        public MediaUpdatedEvent build() {
            return new MediaUpdatedEvent(this);
        }
    }
}
