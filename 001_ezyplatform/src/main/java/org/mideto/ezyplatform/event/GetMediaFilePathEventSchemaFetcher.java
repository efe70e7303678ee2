/*
 * Describes the media-file lookup for the people who write its handlers. The argument holds only a
 * required media, with no requester ids, and the answer is a java.io.File. The event name comes
 * from the event's class name, matching how EventHandlerManager keys typed events.
 */
package org.mideto.ezyplatform.event;

import java.io.File;
import java.util.Arrays;

import org.mideto.ezyplatform.model.MediaModel;

/**
 * Schema for the lookup of the file that holds a media.
 */
public class GetMediaFilePathEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // Must equal GetMediaFilePathEventHandler's name so the two pair up.
        return GetMediaFilePathEvent.class.getName();
    }

    @Override
    public EventSchema getSchema() {
        // The first handler that returns a File that is not null wins, and later handlers are
        // skipped. If every handler returns null, handleEvent returns null, which the description
        // reads as using the default storage.
        return EventSchema.builder()
            .description("Ask handlers where the file of a media is stored.")
            .argumentSchema(EventSchema.DataSchema.builder()
                .name("argument")
                .dataType(GetMediaFilePathEvent.class)
                .required(true)
                .fields(Arrays.asList(
                    EventSchema.DataSchema.builder()
                        .name("media")
                        .dataType(MediaModel.class)
                        .required(true)
                        .description("The media item whose file is looked up.")
                        .build()
                ))
                .build())
            .resultSchema(EventSchema.DataSchema.builder()
                .name("result")
                .dataType(File.class)
                .description("The media file path, null to use the default storage.")
                .build())
            .build();
    }
}
