/*
 * Unchecked exception for an admin that was not found by numeric ID or by username; the two
 * constructors differ only in message wording.
 */
package org.mideto.ezyplatform.admin.exception;

public class AdminNotFoundException
    extends RuntimeException {

    private static final long serialVersionUID = -4691638052287755905L;

    /**
     * Overload resolution picks this constructor for a long argument and the username one for a
     * String.
     */
    public AdminNotFoundException(long adminId) {
        super("admin with id: " + adminId + " not found");
    }

    public AdminNotFoundException(String username) {
        super("admin with username: " + username + " not found");
    }
}
