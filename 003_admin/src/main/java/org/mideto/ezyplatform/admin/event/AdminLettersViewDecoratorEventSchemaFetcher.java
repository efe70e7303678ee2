/*
 * Declares the schema for letters_view_decorator: handlers get the required View of the inbox page
 * at /admins/inbox. They return null so that the remaining handlers can decorate it as well.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.server.core.view.View;

import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchema.DataSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

@EzySingleton
public class AdminLettersViewDecoratorEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        return "letters_view_decorator";
    }

    @Override
    public EventSchema getSchema() {
        // Same shape as the single-letter view schema, but it names no model contents, only the
        // View itself; the result is declared as plain Object.
        return EventSchema.builder()
            .description("Decorate the admin inbox view (/admins/inbox).")
            .argumentSchema(
                DataSchema.builder()
                    .dataType(View.class)
                    .name("argument")
                    .required(true)
                    .description("The inbox view to decorate.")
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
