/*
 * Declares the schema for get_media_modal_template: the event takes no argument, and its String
 * result names a template. According to its description, a null result keeps the default template.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchema.DataSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

@EzySingleton
public class AdminGetMediaModalTemplateEventSchemaFetcher
    implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        return "get_media_modal_template";
    }

    @Override
    public EventSchema getSchema() {
        // No argumentSchema is set, so the event declares no input; media/modal is a sample of the
        // template value a handler returns.
        return EventSchema.builder()
            .description("Get the admin media modal template.")
            .resultSchema(
                DataSchema.builder()
                    .dataType(String.class)
                    .name("result")
                    .description("The media modal template, or null to use the default template.")
                    .example("media/modal")
                    .build()
            )
            .build();
    }
}
