/*
 * Describes the contract of MediaReplacedEvent, which is sent after a media file is replaced. The
 * event name matches the key that MediaReplacedEventHandler uses. The schema lists two required
 * argument fields and no result schema, matching that handler's Void result.
 */
package org.mideto.ezyplatform.event;

import java.io.File;
import java.util.Arrays;

import org.mideto.ezyplatform.model.MediaModel;

public class MediaReplacedEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // This is the same fully qualified class name string that MediaReplacedEventHandler
        // returns.
        return MediaReplacedEvent.class.getName();
    }

    @Override
    public EventSchema getSchema() {
        // Unlike the other media schemas here, this one lists no byAdminId or byUserId fields, so
        // it names only the media and its replacement file path.
        return EventSchema.builder()
            .description("Notify handlers after a media file has been replaced.")
            .argumentSchema(EventSchema.DataSchema.builder()
                .name("argument")
                .dataType(MediaReplacedEvent.class)
                .required(true)
                .fields(Arrays.asList(
                    EventSchema.DataSchema.builder()
                        .name("media")
                        .dataType(MediaModel.class)
                        .required(true)
                        .description("The media item whose file was replaced.")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("mediaFilePath")
                        .dataType(File.class)
                        .required(true)
                        .description("The replacement media file path.")
                        .example("/data/media/example.jpg")
                        .build()
                ))
                .build())
            .build();
    }
}
