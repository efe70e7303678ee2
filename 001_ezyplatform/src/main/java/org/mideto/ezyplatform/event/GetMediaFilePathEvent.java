/*
 * Immutable event that carries one media item. Instances come from the nested builder, which
 * copies its media into a final field exposed by the Lombok getter.
 */
package org.mideto.ezyplatform.event;

import com.tvd12.ezyfox.builder.EzyBuilder;

import lombok.Getter;

import org.mideto.ezyplatform.model.MediaModel;

public class GetMediaFilePathEvent {
    @Getter
    private final MediaModel media;

    /**
     * There is no null check here, so a builder whose media was never set produces an event with
     * null media.
     */
    protected GetMediaFilePathEvent(Builder builder) {
        this.media = builder.media;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder implements EzyBuilder<GetMediaFilePathEvent> {
        private MediaModel media;

        public Builder media(MediaModel media) {
            this.media = media;
            return this;
        }

        @Override
        public GetMediaFilePathEvent build() {
            return new GetMediaFilePathEvent(this);
        }
    }
}
