/*
 * Plain unchecked exception for installation failures that carries only the given message.
 */
package org.mideto.ezyplatform.admin.exception;

public class ProjectInstallationException
    extends RuntimeException {

    public ProjectInstallationException(String msg) {
        super(msg);
    }
}
