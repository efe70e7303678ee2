/*
 * Publishes the name and schema of the event that decides whether an API call needs a user
 * permission check. The argument is a string-keyed map describing the call, and the result is a
 * Boolean. getEventName gives the key under which getSchema's description applies. A new schema
 * object is built on each call, so callers share no state.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.core.constant.HttpMethod;

import java.util.Arrays;
import java.util.Map;

import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

@EzySingleton
public class WebCheckApiUserPermissionRequiredEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // This string must match the name used wherever the event is raised. Otherwise the schema
        // describes nothing.
        return "check_api_user_permission_required";
    }

    /**
     * The examples are given as strings even for the HttpMethod and long fields.
     */
    @Override
    public EventSchema getSchema() {
        // Of the four map entries, only feature is optional. Method, uriTemplate and userId are
        // required, with userId typed as a primitive long. The result is three-way: true forces
        // the permission check, false skips it, and null leaves the default behaviour.
        return EventSchema.builder()
            .description(
                "Check whether an API requires user permission validation."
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
                                .dataType(String.class)
                                .name("feature")
                                .required(false)
                                .description("The feature mapped to the API.")
                                .example("example")
                                .build(),
                            EventSchema.DataSchema.builder()
                                .dataType(HttpMethod.class)
                                .name("method")
                                .required(true)
                                .description("The HTTP method of the request.")
                                .example("GET")
                                .build(),
                            EventSchema.DataSchema.builder()
                                .dataType(String.class)
                                .name("uriTemplate")
                                .required(true)
                                .description("The matched request URI template.")
                                .example("/example")
                                .build(),
                            EventSchema.DataSchema.builder()
                                .dataType(long.class)
                                .name("userId")
                                .required(true)
                                .description("The authenticated user ID.")
                                .example("1")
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
                        "True to validate user permission, false to skip validation, or null to use the default behavior."
                    )
                    .build()
            )
            .build();
    }
}
