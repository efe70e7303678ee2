package org.mideto.ezyplatform.exception;

/**
 * The action is never allowed in the current state; the message names it, such as
 * "archiveFinalSuperAdmin".
 */
public class ForbiddenActionException extends RuntimeException {

    public ForbiddenActionException(String action) {
        super(action);
    }
}
