/*
 * Unchecked exception whose message reads, for user 7, "user: 7 has already activated".
 */
package org.mideto.ezyplatform.web.exception;

public class UserActivatedException extends RuntimeException {

    public UserActivatedException(long userId) {
        super("user: " + userId + " has already activated");
    }
}
