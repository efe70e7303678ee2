/*
 * Unchecked exception whose message carries the user ID, e.g. "Same password of user: 7".
 */
package org.mideto.ezyplatform.web.exception;

public class SamePasswordException extends RuntimeException {

    public SamePasswordException(long userId) {
        super("Same password of user: " + userId);
    }
}
