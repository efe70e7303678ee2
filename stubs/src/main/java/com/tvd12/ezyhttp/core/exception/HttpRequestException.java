// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.exception;

/**
 * An error the HTTP server answers with its status and its data as the JSON body.
 */
public class HttpRequestException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int status;
    private final transient Object data;

    public HttpRequestException(int status, Object data) {
        super(String.valueOf(data));
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
