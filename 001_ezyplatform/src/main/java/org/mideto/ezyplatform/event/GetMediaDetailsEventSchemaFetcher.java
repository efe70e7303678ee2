/*
 * Describes the media-details request for the people who write its handlers. The argument is the
 * event with two optional ids and a required media, and the answer is a MediaDetailsModel.
 * getEventName gives the key that EventHandlerManager also builds from the event's class, and each
 * getSchema call builds a new schema tree.
 */
package org.mideto.ezyplatform.event;

import java.util.Arrays;

import org.mideto.ezyplatform.model.MediaDetailsModel;
import org.mideto.ezyplatform.model.MediaModel;

/**
 * Schema for the request of a media's details.
 */
public class GetMediaDetailsEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // Must equal GetMediaDetailsEventHandler's name so the two pair up.
        return GetMediaDetailsEvent.class.getName();
    }

    /**
     * A null result makes EventHandlerManager.handleEvent try the next handler in bean order. If
     * every handler returns null, handleEvent returns null, which the result description reads as
     * keeping the default details.
     */
    @Override
    public EventSchema getSchema() {
        // The two ids are built without required(true), so Lombok's builder leaves required false
        // for them. Only the argument and media are marked required. The examples are strings
        // because DataSchema.example is a String.
        return EventSchema.builder()
            .description("Ask handlers for the details of a media.")
            .argumentSchema(EventSchema.DataSchema.builder()
                .name("argument")
                .dataType(GetMediaDetailsEvent.class)
                .required(true)
                .fields(Arrays.asList(
                    EventSchema.DataSchema.builder()
                        .name("byAdminId")
                        .dataType(Long.class)
                        .description("The admin requesting the media details, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("byUserId")
                        .dataType(Long.class)
                        .description("The user requesting the media details, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("media")
                        .dataType(MediaModel.class)
                        .required(true)
                        .description("The media item whose details are requested.")
                        .build()
                ))
                .build())
            .resultSchema(EventSchema.DataSchema.builder()
                .name("result")
                .dataType(MediaDetailsModel.class)
                .description("The media details, null to keep the default ones.")
                .build())
            .build();
    }
}
