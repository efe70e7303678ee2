/*
 * Declares one no-argument sync operation that may throw any exception.
 */
package org.mideto.ezyplatform.sdk.tools.io;

public interface ProjectDependenciesSyncer {
    void sync() throws Exception;
}
