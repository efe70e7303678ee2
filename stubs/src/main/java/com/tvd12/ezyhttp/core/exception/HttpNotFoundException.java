// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.exception;

public class HttpNotFoundException extends HttpRequestException {
    private static final long serialVersionUID = 1L;

    public HttpNotFoundException(Object data) {
        super(404, data);
    }
}
