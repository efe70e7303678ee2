/*
 * Describes the server_properties_updated event as an EventSchemaFetcher: getEventName gives the
 * key, and getSchema builds an EventSchema whose argument is a String-keyed map with two optional
 * String fields, serverIp and serverName.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.Arrays;
import java.util.Map;

import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

/**
 * Marked as an ezyfox singleton bean, so the container keeps one shared instance; the class holds
 * no state, so sharing it is harmless.
 */
@EzySingleton
public class AdminServerPropertiesUpdatedEventSchemaFetcher
    implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        return "server_properties_updated";
    }

    @Override
    public EventSchema getSchema() {
        // A new schema object is built on every call rather than cached. Both fields are optional
        // because either value may be null when its property was removed, so handlers must check
        // each key for null.
        return EventSchema.builder()
            .description(
                "Fired after the server IP and server name of this server are saved to "
                    + "settings/server.properties."
            )
            .argumentSchema(
                EventSchema.DataSchema.builder()
                    .name("argument")
                    .dataType(Map.class)
                    .keyType(String.class)
                    .valueType(Object.class)
                    .required(true)
                    .fields(Arrays.asList(
                        EventSchema.DataSchema.builder()
                            .name("serverIp")
                            .dataType(String.class)
                            .required(false)
                            .description(
                                "The server IP (server.ip), or null if it was removed."
                            )
                            .example("192.168.1.10")
                            .build(),
                        EventSchema.DataSchema.builder()
                            .name("serverName")
                            .dataType(String.class)
                            .required(false)
                            .description("The server name (server.name), or null if it was removed.")
                            .example("node-1")
                            .build()
                    ))
                    .build()
            )
            .build();
    }
}
