// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.handler;

import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.lang.reflect.Method;

/**
 * Hook for a program's own request checks, such as authentication. Every bean of this type is
 * called, in bean creation order, after a route matched (the request attribute
 * "ezyAttributeMatchedURI" holds its pattern) and before the handler's parameters are resolved.
 * The controller class and the handler method give access to annotations such as
 * {@code @Authenticated} (on either) and {@code @Authenticatable}. Returning null lets the request
 * go on; returning anything else stops it and that object is written as if the handler had
 * returned it (e.g. a Redirect to a login page). A thrown Http*Exception is answered with its
 * status and data (e.g. HttpUnauthorizedException: 401). Values found here (e.g. an admin id) can
 * be kept in request attributes for a {@link RequestParameterResolver}.
 */
public interface RequestInterceptor {

    Object beforeHandle(
        RequestArguments arguments,
        Class<?> controllerClass,
        Method handler
    ) throws Exception;
}
