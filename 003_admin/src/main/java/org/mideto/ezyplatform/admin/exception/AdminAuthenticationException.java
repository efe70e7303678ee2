/*
 * Unchecked exception carrying the login error map; the message embeds the map's string form and
 * getErrors returns the same map reference.
 */
package org.mideto.ezyplatform.admin.exception;

import java.util.Map;

import lombok.Getter;

public class AdminAuthenticationException
    extends RuntimeException {

    @Getter
    private final Map<String, Object> errors;

    public AdminAuthenticationException(Map<String, Object> errors) {
        super("authentication failed: " + errors);
        this.errors = errors;
    }
}
