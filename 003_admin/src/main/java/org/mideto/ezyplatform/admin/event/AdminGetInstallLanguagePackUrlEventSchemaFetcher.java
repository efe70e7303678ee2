/*
 * Declares the schema of the get_install_language_pack_url event: it has no argument, and its
 * result is a String URL that may be null.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchema.DataSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

@EzySingleton
public class AdminGetInstallLanguagePackUrlEventSchemaFetcher
    implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        return "get_install_language_pack_url";
    }

    @Override
    public EventSchema getSchema() {
        // No argumentSchema is set, so handlers get no declared input; the example URL is only
        // sample text carried in the schema.
        return EventSchema.builder()
            .description("Get the URL to install language packs.")
            .resultSchema(
                DataSchema.builder()
                    .dataType(String.class)
                    .name("result")
                    .description("The language pack installation URL, or null if not available.")
                    .example("https://store.example/language-packs/install")
                    .build()
            )
            .build();
    }
}
