// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.client.request;

/**
 * A JSON request the {@code HttpClient} can call.
 */
public interface Request {

    /**
     * The HTTP method name, such as "GET" or "POST".
     */
    String getMethod();

    String getURL();

    /**
     * The headers and body to send, or null for none.
     */
    RequestEntity getEntity();

    /**
     * The type the JSON response is read as, or null for the default.
     */
    Class<?> getResponseType();
}
