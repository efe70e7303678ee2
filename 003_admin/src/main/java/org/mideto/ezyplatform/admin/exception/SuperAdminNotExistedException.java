/*
 * Unchecked exception with a fixed message for when there is no super admin; it takes no
 * arguments.
 */
package org.mideto.ezyplatform.admin.exception;

public class SuperAdminNotExistedException
    extends RuntimeException {

    private static final long serialVersionUID = 2956167665178880263L;

    public SuperAdminNotExistedException() {
        super("there is no super admin");
    }
}
