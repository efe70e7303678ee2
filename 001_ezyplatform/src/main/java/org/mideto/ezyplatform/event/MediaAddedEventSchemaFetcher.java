/*
 * Describes the notification sent after a media is added, for the people who write its handlers.
 * The argument is the event with two optional ids and a required media. Handlers return nothing.
 */
package org.mideto.ezyplatform.event;

import java.util.Arrays;

import org.mideto.ezyplatform.model.MediaModel;

/**
 * Schema for the notification sent after a media is added.
 */
public class MediaAddedEventSchemaFetcher implements EventSchemaFetcher {

    /**
     * The returned key is the class name that EventHandlerManager.handleEvent(Object) derives from
     * a MediaAddedEvent, so the handlers registered under it receive the event.
     */
    @Override
    public String getEventName() {
        // Must equal MediaAddedEventHandler's name so the two pair up.
        return MediaAddedEvent.class.getName();
    }

    @Override
    public EventSchema getSchema() {
        // No resultSchema is set, so handlers return null. Since EventHandlerManager stops only on
        // a result that is not null, every registered handler sees each notification, in bean
        // order.
        return EventSchema.builder()
            .description("Notify handlers after a media has been added.")
            .argumentSchema(EventSchema.DataSchema.builder()
                .name("argument")
                .dataType(MediaAddedEvent.class)
                .required(true)
                .fields(Arrays.asList(
                    EventSchema.DataSchema.builder()
                        .name("byAdminId")
                        .dataType(Long.class)
                        .description("The admin adding the media, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("byUserId")
                        .dataType(Long.class)
                        .description("The user adding the media, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("media")
                        .dataType(MediaModel.class)
                        .required(true)
                        .description("The media item that was added.")
                        .build()
                ))
                .build())
            .build();
    }
}
