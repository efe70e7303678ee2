/*
 * Describes the argument that handlers of the media uploaded event receive, after the upload.
 * getEventName keys the schema by MediaUploadedEvent's fully qualified name, and getSchema lists
 * the same four fields that the event class holds.
 */
package org.mideto.ezyplatform.event;

import java.io.File;
import java.util.Arrays;

import org.mideto.ezyplatform.model.MediaModel;

/**
 * Schema for the notification sent after a media file is uploaded.
 */
public class MediaUploadedEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // Must equal MediaUploadedEventHandler's name so the two pair up.
        return MediaUploadedEvent.class.getName();
    }

    /**
     * A fresh schema is built on every call.
     */
    @Override
    public EventSchema getSchema() {
        // The field names match MediaUploadedEvent's getters: byAdminId, byUserId, media and
        // mediaFilePath. Only media and mediaFilePath are marked required, because an id of 0
        // stands for "no such requester".
        return EventSchema.builder()
            .description("Notify handlers after a media file has been uploaded.")
            .argumentSchema(EventSchema.DataSchema.builder()
                .name("argument")
                .dataType(MediaUploadedEvent.class)
                .required(true)
                .fields(Arrays.asList(
                    EventSchema.DataSchema.builder()
                        .name("byAdminId")
                        .dataType(Long.class)
                        .description("The admin uploading the media, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("byUserId")
                        .dataType(Long.class)
                        .description("The user uploading the media, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("media")
                        .dataType(MediaModel.class)
                        .required(true)
                        .description("The media item that was uploaded.")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("mediaFilePath")
                        .dataType(File.class)
                        .required(true)
                        .description("The uploaded media file path.")
                        .example("/data/media/example.jpg")
                        .build()
                ))
                .build())
            .build();
    }
}
