/*
 * Publishes the name and schema of the event that asks whether a web request needs user
 * authentication. The argument is a string-keyed map of the raw request arguments, the matched URI
 * template and the HTTP method. The result is a Boolean. A new schema object is built on each
 * getSchema call.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.util.Arrays;
import java.util.Map;

import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

@EzySingleton
public class WebCheckUserRequiredAuthenticationApiEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // This string must match the name used wherever the event is raised. Otherwise the schema
        // describes nothing.
        return "check_user_required_authentication_api";
    }

    /**
     * All three map entries are marked required. RequestArguments has no example because it is an
     * object, not a scalar.
     */
    @Override
    public EventSchema getSchema() {
        // Only true means authentication is required. False and null are treated alike, unlike the
        // permission event, where null has its own meaning.
        return EventSchema.builder()
            .description(
                "Check whether a web request requires user authentication API."
            )
            .argumentSchema(
                EventSchema.DataSchema.builder()
                    .dataType(Map.class)
                    .keyType(String.class)
                    .valueType(Object.class)
                    .name("argument")
                    .required(true)
                    .fields(
                        Arrays.asList(
                            EventSchema.DataSchema.builder()
                                .dataType(RequestArguments.class)
                                .name("requestArguments")
                                .required(true)
                                .description("The web request arguments.")
                                .build(),
                            EventSchema.DataSchema.builder()
                                .dataType(String.class)
                                .name("uriTemplate")
                                .required(true)
                                .description("The matched request URI template.")
                                .example("/example")
                                .build(),
                            EventSchema.DataSchema.builder()
                                .dataType(HttpMethod.class)
                                .name("method")
                                .required(true)
                                .description("The HTTP method of the request.")
                                .example("GET")
                                .build()
                        )
                    )
                    .build()
            )
            .resultSchema(
                EventSchema.DataSchema.builder()
                    .dataType(Boolean.class)
                    .name("result")
                    .description(
                        "True if the request requires user authentication, false or null otherwise."
                    )
                    .build()
            )
            .build();
    }
}
