// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.exception;

public class HttpBadRequestException extends HttpRequestException {
    private static final long serialVersionUID = 1L;

    public HttpBadRequestException(Object data) {
        super(400, data);
    }
}
