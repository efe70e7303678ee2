/*
 * Declares the schema for letters_decorator: handlers get the required List of AdminLetterResponse
 * items for the current page. They are described as returning null so that the remaining handlers
 * can also decorate it.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.List;

import org.mideto.ezyplatform.admin.response.AdminLetterResponse;
import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchema.DataSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

@EzySingleton
public class AdminLettersDecoratorEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        return "letters_decorator";
    }

    @Override
    public EventSchema getSchema() {
        // Unlike the single-letter schemas, this argument sets itemType, which declares each list
        // element as an AdminLetterResponse; the result is plain Object with no required flag.
        return EventSchema.builder()
            .description("Decorate the letters returned by the admin letters API.")
            .argumentSchema(
                DataSchema.builder()
                    .dataType(List.class)
                    .itemType(AdminLetterResponse.class)
                    .name("argument")
                    .required(true)
                    .description("The letters of the current page.")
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
