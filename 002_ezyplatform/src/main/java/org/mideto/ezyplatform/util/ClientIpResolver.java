package org.mideto.ezyplatform.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Resolves the client IP of an HTTP request.
 */
public interface ClientIpResolver {

    /**
     * Resolve the client IP for the given request.
     *
     * @param request the servlet request
     * @param trustForwardHeaders whether forwarding headers may be trusted
     * @return the resolved client IP
     */
    String resolve(HttpServletRequest request, boolean trustForwardHeaders);
}
