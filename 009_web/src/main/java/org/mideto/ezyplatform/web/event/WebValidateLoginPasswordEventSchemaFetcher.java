/*
 * Supplies, as a singleton bean, the name and schema of the login-password validation event. The
 * event is named after its class and takes the event object itself, with a required userId and
 * password. It declares a Boolean result.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.Arrays;

import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

@EzySingleton
public class WebValidateLoginPasswordEventSchemaFetcher
        implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // The name comes from the fully qualified class name, so moving or renaming
        // ValidateLoginPasswordEvent changes the returned key.
        return ValidateLoginPasswordEvent.class.getName();
    }

    @Override
    public EventSchema getSchema() {
        // A new schema is built on each call. The argument is typed as the event class, with two
        // required fields: a long userId (example 1) and a String password. The result is a
        // Boolean named result, where true means the password is valid.
        return EventSchema.builder()
                .description("Validate a user's login password.")
                .argumentSchema(EventSchema.DataSchema.builder()
                        .dataType(ValidateLoginPasswordEvent.class)
                        .name("argument")
                        .required(true)
                        .fields(Arrays.asList(
                                EventSchema.DataSchema.builder()
                                        .dataType(long.class)
                                        .name("userId")
                                        .required(true)
                                        .description("The user ID.")
                                        .example("1")
                                        .build(),
                                EventSchema.DataSchema.builder()
                                        .dataType(String.class)
                                        .name("password")
                                        .required(true)
                                        .description("The password to validate.")
                                        .example("secret")
                                        .build()))
                        .build())
                .resultSchema(EventSchema.DataSchema.builder()
                        .dataType(Boolean.class)
                        .name("result")
                        .description("True if the password is valid, false otherwise.")
                        .build())
                .build();
    }
}
