/*
 * Describes the notification sent after a media is removed, for the people who write its handlers.
 * The argument is the event with two optional ids and the required removed media. Handlers return
 * nothing.
 */
package org.mideto.ezyplatform.event;

import java.util.Arrays;

import org.mideto.ezyplatform.model.MediaModel;

/**
 * Schema for the notification sent after a media is removed.
 */
public class MediaRemovedEventSchemaFetcher implements EventSchemaFetcher {

    /**
     * The name equals what EventHandlerManager.handleEvent(Object) derives from a
     * MediaRemovedEvent instance, so the handlers under it receive the event.
     */
    @Override
    public String getEventName() {
        // Must equal MediaRemovedEventHandler's name so the two pair up.
        return MediaRemovedEvent.class.getName();
    }

    @Override
    public EventSchema getSchema() {
        // No resultSchema is set, so handlers return null. EventHandlerManager keeps looping until
        // it finds a result that is not null, so every registered handler is notified, in bean
        // order.
        return EventSchema.builder()
            .description("Notify handlers after a media has been removed.")
            .argumentSchema(EventSchema.DataSchema.builder()
                .name("argument")
                .dataType(MediaRemovedEvent.class)
                .required(true)
                .fields(Arrays.asList(
                    EventSchema.DataSchema.builder()
                        .name("byAdminId")
                        .dataType(Long.class)
                        .description("The admin removing the media, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("byUserId")
                        .dataType(Long.class)
                        .description("The user removing the media, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("media")
                        .dataType(MediaModel.class)
                        .required(true)
                        .description("The media item that was removed.")
                        .build()
                ))
                .build())
            .build();
    }
}
