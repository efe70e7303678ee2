// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.constant;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
