/*
 * Describes the notification sent after a media is updated, for the people who write its handlers.
 * The argument is the event with two optional ids and the required media after the update.
 * Handlers return nothing.
 */
package org.mideto.ezyplatform.event;

import java.util.Arrays;

import org.mideto.ezyplatform.model.MediaModel;

/**
 * Schema for the notification sent after a media is updated.
 */
public class MediaUpdatedEventSchemaFetcher implements EventSchemaFetcher {

    /**
     * The name equals the key EventHandlerManager builds from a MediaUpdatedEvent's class, so the
     * handlers under it receive the event.
     */
    @Override
    public String getEventName() {
        // Must equal MediaUpdatedEventHandler's name so the two pair up.
        return MediaUpdatedEvent.class.getName();
    }

    @Override
    public EventSchema getSchema() {
        // There is no resultSchema, so handlers return null. EventHandlerManager therefore does
        // not stop early and runs every handler registered for the name, in bean order.
        return EventSchema.builder()
            .description("Notify handlers after a media has been updated.")
            .argumentSchema(EventSchema.DataSchema.builder()
                .name("argument")
                .dataType(MediaUpdatedEvent.class)
                .required(true)
                .fields(Arrays.asList(
                    EventSchema.DataSchema.builder()
                        .name("byAdminId")
                        .dataType(Long.class)
                        .description("The admin updating the media, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("byUserId")
                        .dataType(Long.class)
                        .description("The user updating the media, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("media")
                        .dataType(MediaModel.class)
                        .required(true)
                        .description("The media item after the update.")
                        .build()
                ))
                .build())
            .build();
    }
}
