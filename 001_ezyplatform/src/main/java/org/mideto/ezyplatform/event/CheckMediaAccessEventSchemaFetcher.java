/*
 * Describes the contract of CheckMediaAccessEvent. The event name matches the key that
 * CheckMediaAccessEventHandler uses. The schema lists the event's three argument fields and a
 * Boolean result, where null means the handler does not manage that media.
 */
package org.mideto.ezyplatform.event;

import java.util.Arrays;

import org.mideto.ezyplatform.model.MediaModel;

public class CheckMediaAccessEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // This is the fully qualified class name, the same string that
        // CheckMediaAccessEventHandler.getEventName returns, so both sides use one key.
        return CheckMediaAccessEvent.class.getName();
    }

    @Override
    public EventSchema getSchema() {
        // A new schema is built on each call. Only the argument and media are marked required.
        // byAdminId and byUserId use 0 rather than null for an absent requester, so a request from
        // user 5 alone sends byAdminId 0 and byUserId 5.
        return EventSchema.builder()
            .description("Ask handlers whether a media that the default rules deny can be accessed.")
            .argumentSchema(EventSchema.DataSchema.builder()
                .name("argument")
                .dataType(CheckMediaAccessEvent.class)
                .required(true)
                .fields(Arrays.asList(
                    EventSchema.DataSchema.builder()
                        .name("byAdminId")
                        .dataType(Long.class)
                        .description("The admin requesting the media, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("byUserId")
                        .dataType(Long.class)
                        .description("The user requesting the media, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("media")
                        .dataType(MediaModel.class)
                        .required(true)
                        .description("The media item being requested.")
                        .build()
                ))
                .build())
            .resultSchema(EventSchema.DataSchema.builder()
                .name("result")
                .dataType(Boolean.class)
                .description("true to allow access, false to deny, null if the handler does not manage this media.")
                .build())
            .build();
    }
}
