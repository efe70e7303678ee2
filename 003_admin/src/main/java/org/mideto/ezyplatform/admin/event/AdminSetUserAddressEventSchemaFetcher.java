/*
 * Declares the schema of the SET_USER_ADDRESS event, whose argument is a String-keyed map that
 * must carry a long userId and a String address, with sample values 1 and 1 Main Street.
 */
package org.mideto.ezyplatform.admin.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.Arrays;
import java.util.Map;

import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

@EzySingleton
public class AdminSetUserAddressEventSchemaFetcher
    implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // This name is uppercase with underscores, unlike the lower snake case names of the other
        // fetchers, so exact string lookups must use this casing.
        return "SET_USER_ADDRESS";
    }

    @Override
    public EventSchema getSchema() {
        // No result schema is set, so this schema describes only what is sent to handlers, not
        // anything they return.
        return EventSchema.builder()
            .description("Set the address for a user.")
            .argumentSchema(
                EventSchema.DataSchema.builder()
                    .name("argument")
                    .dataType(Map.class)
                    .keyType(String.class)
                    .valueType(Object.class)
                    .required(true)
                    .fields(Arrays.asList(
                        EventSchema.DataSchema.builder()
                            .name("userId")
                            .dataType(long.class)
                            .required(true)
                            .description("The user ID.")
                            .example("1")
                            .build(),
                        EventSchema.DataSchema.builder()
                            .name("address")
                            .dataType(String.class)
                            .required(true)
                            .description("The user address.")
                            .example("1 Main Street")
                            .build()
                    ))
                    .build()
            )
            .build();
    }
}
