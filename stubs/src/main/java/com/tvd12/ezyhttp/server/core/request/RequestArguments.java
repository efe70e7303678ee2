// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.request;

import java.util.Map;
import javax.servlet.AsyncContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The request being handled, given to handlers that declare a parameter of this type.
 */
public interface RequestArguments {

    HttpServletRequest getRequest();

    HttpServletResponse getResponse();

    /**
     * Started before an @Async handler runs; null for other handlers.
     */
    AsyncContext getAsyncContext();

    String getParameter(String name);

    String getCookieValue(String name);

    /**
     * A header, else a parameter, else a cookie of that name.
     */
    String getRequestValueAnyway(String name);

    /**
     * An attribute that the previous response's Redirect carried (flash attribute).
     */
    <T> T getRedirectionAttribute(String name);

    <T> T getRedirectionAttribute(String name, T defaultValue);

    /**
     * All flash attributes (empty when there are none).
     */
    Map<String, Object> getRedirectionAttributes();
}
