package org.mideto.ezyplatform.exception;

/**
 * The old password given for a password change does not match the stored one.
 */
public class IncorrectPasswordException extends RuntimeException {

    public IncorrectPasswordException(String message) {
        super(message);
    }

    public static IncorrectPasswordException ofAdminId(long adminId) {
        return new IncorrectPasswordException("incorrect password of admin id: " + adminId);
    }

    public static IncorrectPasswordException ofUserName(String username) {
        return new IncorrectPasswordException("incorrect password of username: " + username);
    }
}
