/*
 * Publishes the name and schema of the event raised for a global web request error. The argument
 * map carries the servlet request and response, the HTTP method, the error status code, the
 * exception, the matched URI, and whether the URI belongs to an API. The result may be any object.
 * A new schema object is built on each getSchema call.
 */
package org.mideto.ezyplatform.web.event;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.core.constant.HttpMethod;

import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mideto.ezyplatform.event.EventSchema;
import org.mideto.ezyplatform.event.EventSchemaFetcher;

@EzySingleton
public class WebGlobalRequestErrorEventSchemaFetcher implements EventSchemaFetcher {

    @Override
    public String getEventName() {
        // This string must match the name used wherever the event is raised. Otherwise the schema
        // describes nothing.
        return "handle_global_request_error";
    }

    /**
     * The argument holds seven entries. Exception is the only one not marked required, since an
     * error may have a status code without a thrown exception.
     */
    @Override
    public EventSchema getSchema() {
        // errorStatusCode is a primitive int and isApiUri a primitive boolean, so both are always
        // present as values rather than null. Their examples, 500 and true, are written as
        // strings. A non-null result replaces the default error response, and null keeps it.
        return EventSchema.builder()
            .description("Handle a global web request error.")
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
                                .dataType(HttpMethod.class)
                                .name("method")
                                .required(true)
                                .description("The HTTP method of the request.")
                                .example("GET")
                                .build(),
                            EventSchema.DataSchema.builder()
                                .dataType(HttpServletRequest.class)
                                .name("request")
                                .required(true)
                                .description("The servlet request.")
                                .build(),
                            EventSchema.DataSchema.builder()
                                .dataType(HttpServletResponse.class)
                                .name("response")
                                .required(true)
                                .description("The servlet response.")
                                .build(),
                            EventSchema.DataSchema.builder()
                                .dataType(int.class)
                                .name("errorStatusCode")
                                .required(true)
                                .description("The HTTP error status code.")
                                .example("500")
                                .build(),
                            EventSchema.DataSchema.builder()
                                .dataType(Exception.class)
                                .name("exception")
                                .description("The exception that caused the error.")
                                .build(),
                            EventSchema.DataSchema.builder()
                                .dataType(String.class)
                                .name("matchedUri")
                                .required(true)
                                .description("The matched request URI.")
                                .example("/example")
                                .build(),
                            EventSchema.DataSchema.builder()
                                .dataType(boolean.class)
                                .name("isApiUri")
                                .required(true)
                                .description("Whether the request is for an API URI.")
                                .example("true")
                                .build()
                        )
                    )
                    .build()
            )
            .resultSchema(
                EventSchema.DataSchema.builder()
                    .dataType(Object.class)
                    .name("result")
                    .description(
                        "The custom error response, or null to use the default handler."
                    )
                    .build()
            )
            .build();
    }
}
