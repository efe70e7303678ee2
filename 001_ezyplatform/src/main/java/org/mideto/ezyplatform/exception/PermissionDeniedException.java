package org.mideto.ezyplatform.exception;

/**
 * The caller may not do the action; the message says what was refused.
 */
public class PermissionDeniedException extends RuntimeException {

    public PermissionDeniedException(String message) {
        super(message);
    }
}
