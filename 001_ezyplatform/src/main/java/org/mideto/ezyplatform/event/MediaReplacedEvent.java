/*
 * Announces that a media's file has been replaced, carrying the media and its new file path.
 * Unlike the other media events here, it holds no requester ids. It is a value that cannot change
 * once built.
 */
package org.mideto.ezyplatform.event;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.io.File;

import lombok.Getter;

import org.mideto.ezyplatform.model.MediaModel;

/**
 * Fired after the file of a media is replaced.
 */
@Getter
public class MediaReplacedEvent {
    private final MediaModel media;
    private final File mediaFilePath;

    /**
     * Protected, so events come from builder() or from a subclass. Both values are copied from the
     * builder here.
     */
    protected MediaReplacedEvent(Builder builder) {
        this.media = builder.media;
        this.mediaFilePath = builder.mediaFilePath;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Neither field has a default besides null, so a built event can hold a null media or file.
     */
    public static class Builder implements EzyBuilder<MediaReplacedEvent> {
        private MediaModel media;
        private File mediaFilePath;

        public Builder media(MediaModel media) {
            this.media = media;
            return this;
        }

        public Builder mediaFilePath(File mediaFilePath) {
            this.mediaFilePath = mediaFilePath;
            return this;
        }

        @Override
        public MediaReplacedEvent build() {
            return new MediaReplacedEvent(this);
        }
    }
}
