/*
 * Unchecked exception for a Java version mismatch; it keeps the required and current versions as
 * plain strings, and both appear in the message.
 */
package org.mideto.ezyplatform.admin.exception;

import lombok.Getter;

public class ProjectJavaVersionNotCompatibleException
    extends RuntimeException {

    @Getter
    private final String requiredJavaVersion;
    @Getter
    private final String currentJavaVersion;

    public ProjectJavaVersionNotCompatibleException(
        String projectName,
        String requiredJavaVersion,
        String currentJavaVersion
    ) {
        // For a project demo that requires 17 on Java 11, the message reads: project: demo
        // requires java: 17 but current java is: 11.
        super("project: " + projectName + " requires java: " + requiredJavaVersion +
            " but current java is: " + currentJavaVersion);
        this.requiredJavaVersion = requiredJavaVersion;
        this.currentJavaVersion = currentJavaVersion;
    }
}
