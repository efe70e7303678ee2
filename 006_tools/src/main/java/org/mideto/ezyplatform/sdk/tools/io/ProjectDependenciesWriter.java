/*
 * Writes a named project's dependency data into a target folder.
 */
package org.mideto.ezyplatform.sdk.tools.io;

public interface ProjectDependenciesWriter {
    void write(String projectName, String targetFolder) throws Exception;
}
