/*
 * Declares the schema for letter_details_decorator: handlers get a required
 * AdminLetterDetailsResponse to decorate. They are described as returning null so that later
 * handlers also get a turn.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.admin.response.AdminLetterDetailsResponse;
import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchema.DataSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

@EzySingleton
public class AdminLetterDetailsDecoratorEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        return "letter_details_decorator";
    }

    @Override
    public EventSchema getSchema() {
        // The result is typed only as Object. According to the descriptions, the letter passed as
        // the argument is what gets decorated, and returning null lets the other handlers decorate
        // it too.
        return EventSchema.builder()
            .description("Decorate the letter returned by the admin letter details API.")
            .argumentSchema(
                DataSchema.builder()
                    .dataType(AdminLetterDetailsResponse.class)
                    .name("argument")
                    .required(true)
                    .description("The letter details to decorate.")
                    .build()
            )
            .resultSchema(
                DataSchema.builder()
                    .dataType(Object.class)
                    .name("result")
                    .description("Return null so the remaining handlers can also decorate it.")
                    .build()
            )
            .build();
    }
}
