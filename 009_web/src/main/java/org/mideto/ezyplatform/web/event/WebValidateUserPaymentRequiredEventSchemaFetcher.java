/*
 * Supplies, as a singleton bean, the schema of the payment-requirement validation event. It is
 * keyed by a fixed string rather than a class name. The argument is a map from String keys to
 * Object values that carries a user ID, an optional payment subject and the current HTTP request
 * arguments.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.util.Arrays;
import java.util.Map;

import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

@EzySingleton
public class WebValidateUserPaymentRequiredEventSchemaFetcher
        implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // This is a literal key, not one derived from a class, so it stays the same when classes
        // are renamed or moved.
        return "validate_user_payment_required";
    }

    @Override
    public EventSchema getSchema() {
        // A new schema is built on each call. Only paymentSubject is optional; userId (a long,
        // example 1) and requestArguments (ezyhttp RequestArguments) are required. Unlike the
        // login-password schema, no result schema is set, so this event describes no return value.
        return EventSchema.builder()
                .description("Validate whether a user satisfies payment requirements.")
                .argumentSchema(EventSchema.DataSchema.builder()
                        .dataType(Map.class)
                        .keyType(String.class)
                        .valueType(Object.class)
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
                                        .dataType(Object.class)
                                        .name("paymentSubject")
                                        .required(false)
                                        .description("Subject required to make payment.")
                                        .build(),
                                EventSchema.DataSchema.builder()
                                        .dataType(RequestArguments.class)
                                        .name("requestArguments")
                                        .required(true)
                                        .description("The current request arguments.")
                                        .build()))
                        .build())
                .build();
    }
}
