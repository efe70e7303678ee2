/*
 * Describes the check made before a download, for the people who write its handlers. The argument
 * is the event with two optional ids, a required media and the required request arguments.
 * Handlers return nothing and refuse only by throwing.
 */
package org.mideto.ezyplatform.event;

import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.util.Arrays;

import org.mideto.ezyplatform.model.MediaModel;

/**
 * Schema for the check made before a media file is downloaded.
 */
public class MediaDownloadEventSchemaFetcher implements EventSchemaFetcher {

    /**
     * The event's class name is the key EventHandlerManager uses for typed events, so a handler
     * registered under this name receives every MediaDownloadEvent.
     */
    @Override
    public String getEventName() {
        // Must equal MediaDownloadEventHandler's name so the two pair up.
        return MediaDownloadEvent.class.getName();
    }

    @Override
    public EventSchema getSchema() {
        // With no resultSchema, handlers return null, so EventHandlerManager runs each of them in
        // bean order. The loop in handleEvent catches nothing. A throw therefore skips every
        // handler after the one that threw and reaches the caller of handleEvent, which is how the
        // download is refused.
        return EventSchema.builder()
            .description(
                "Notify handlers before a media file is downloaded; a handler refuses by throwing."
            )
            .argumentSchema(EventSchema.DataSchema.builder()
                .name("argument")
                .dataType(MediaDownloadEvent.class)
                .required(true)
                .fields(Arrays.asList(
                    EventSchema.DataSchema.builder()
                        .name("byAdminId")
                        .dataType(Long.class)
                        .description("The admin downloading the media, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("byUserId")
                        .dataType(Long.class)
                        .description("The user downloading the media, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("media")
                        .dataType(MediaModel.class)
                        .required(true)
                        .description("The media item being downloaded.")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("requestArguments")
                        .dataType(RequestArguments.class)
                        .required(true)
                        .description("The arguments of the download request.")
                        .build()
                ))
                .build())
            .build();
    }
}
