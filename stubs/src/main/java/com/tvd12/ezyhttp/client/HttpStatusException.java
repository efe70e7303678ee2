// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.client;

import java.io.IOException;

/**
 * Thrown when a server answers with a status outside 200-299.
 */
public class HttpStatusException extends IOException {
    private static final long serialVersionUID = 1L;

    private final int status;
    private final String body;

    public HttpStatusException(String url, int status, String body) {
        super("HTTP " + status + " from " + url + (body == null || body.isEmpty() ? "" : ": " + body));
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The answer's body as text (a long download error body is cut short).
     */
    public String getBody() {
        return body;
    }
}
