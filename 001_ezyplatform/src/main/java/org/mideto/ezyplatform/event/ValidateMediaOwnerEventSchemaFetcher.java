/*
 * Describes the contract of ValidateMediaOwnerEvent. The event name matches the key that
 * ValidateMediaOwnerEventHandler uses. The schema lists the admin id, user id and media to check,
 * and sets no result schema because that handler's result type is Void.
 */
package org.mideto.ezyplatform.event;

import java.util.Arrays;

import org.mideto.ezyplatform.model.MediaModel;

public class ValidateMediaOwnerEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // This is the same fully qualified class name string that ValidateMediaOwnerEventHandler
        // returns.
        return ValidateMediaOwnerEvent.class.getName();
    }

    @Override
    public EventSchema getSchema() {
        // A new schema is built on each call. Among the fields only media is required. An id of 0
        // marks no admin or no user, so a check for admin 1 alone sends byAdminId 1 and byUserId
        // 0.
        return EventSchema.builder()
            .description("Notify handlers to validate media ownership.")
            .argumentSchema(EventSchema.DataSchema.builder()
                .name("argument")
                .dataType(ValidateMediaOwnerEvent.class)
                .required(true)
                .fields(Arrays.asList(
                    EventSchema.DataSchema.builder()
                        .name("byAdminId")
                        .dataType(Long.class)
                        .description("The admin to validate as media owner, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("byUserId")
                        .dataType(Long.class)
                        .description("The user to validate as media owner, 0 if none.")
                        .example("1")
                        .build(),
                    EventSchema.DataSchema.builder()
                        .name("media")
                        .dataType(MediaModel.class)
                        .required(true)
                        .description("The media item to validate.")
                        .build()
                ))
                .build())
            .build();
    }
}
