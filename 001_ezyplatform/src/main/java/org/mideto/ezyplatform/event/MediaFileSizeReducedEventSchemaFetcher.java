/*
 * Describes the contract of MediaFileSizeReducedEvent, which is sent after a media file has been
 * shrunk. The event name matches the key that MediaFileSizeReducedEventHandler uses. The schema
 * lists four argument fields and sets no result schema, in line with that handler's Void result.
 */
package org.mideto.ezyplatform.event;

import java.io.File;
import java.util.Arrays;

import org.mideto.ezyplatform.model.MediaModel;

public class MediaFileSizeReducedEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // This is the same fully qualified class name string that MediaFileSizeReducedEventHandler
        // returns.
        return MediaFileSizeReducedEvent.class.getName();
    }

    @Override
    public EventSchema getSchema() {
        // A new schema is built on each call. media and mediaFilePath are required, while the two
        // requester ids use 0 for an absent admin or user. mediaFilePath is typed as File, and its
        // example shows the path form /data/media/example.jpg.
        return EventSchema.builder()
            .description("Notify handlers after a media file size has been reduced.")
            .argumentSchema(EventSchema.DataSchema.builder()
                .name("argument")
                .dataType(MediaFileSizeReducedEvent.class)
                .required(true)
                .fields(Arrays.asList(
                    EventSchema.DataSchema.builder()
                        .name("byAdminId")
                        .dataType(Long.class)
                        .description("The admin reducing the media file size, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("byUserId")
                        .dataType(Long.class)
                        .description("The user reducing the media file size, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("media")
                        .dataType(MediaModel.class)
                        .required(true)
                        .description("The media item whose file size was reduced.")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("mediaFilePath")
                        .dataType(File.class)
                        .required(true)
                        .description("The reduced media file path.")
                        .example("/data/media/example.jpg")
                        .build()
                ))
                .build())
            .build();
    }
}
