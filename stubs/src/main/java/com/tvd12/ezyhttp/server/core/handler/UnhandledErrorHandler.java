// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.handler;

import com.tvd12.ezyhttp.core.constant.HttpMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A bean of this type answers what no handler answered: a request with no route (404, no
 * exception) and a handler error that is not an Http*Exception (500). What it returns is written
 * like a handler result (ResponseEntity, View, Redirect, other objects as JSON); null leaves the
 * bare status.
 */
public interface UnhandledErrorHandler {

    Object processError(
        HttpMethod method,
        HttpServletRequest request,
        HttpServletResponse response,
        int errorStatusCode,
        Exception exception
    );
}
