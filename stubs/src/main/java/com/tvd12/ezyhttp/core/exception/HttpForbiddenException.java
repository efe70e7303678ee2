// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.exception;

public class HttpForbiddenException extends HttpRequestException {
    private static final long serialVersionUID = 1L;

    public HttpForbiddenException(Object data) {
        super(403, data);
    }
}
