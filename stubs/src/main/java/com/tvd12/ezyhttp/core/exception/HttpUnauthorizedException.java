// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.exception;

public class HttpUnauthorizedException extends HttpRequestException {
    private static final long serialVersionUID = 1L;

    public HttpUnauthorizedException(Object data) {
        super(401, data);
    }
}
