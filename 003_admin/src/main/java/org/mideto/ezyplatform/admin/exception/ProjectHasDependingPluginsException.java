/*
 * Unchecked exception listing the plugins that depend on a project; the message and
 * getDependingPlugins expose the same set, which is kept by reference, not copied.
 */
package org.mideto.ezyplatform.admin.exception;

import java.util.Set;

import lombok.Getter;

public class ProjectHasDependingPluginsException
    extends RuntimeException {

    @Getter
    private final Set<String> dependingPlugins;

    public ProjectHasDependingPluginsException(
        String projectName,
        Set<String> dependingPlugins
    ) {
        super("project: " + projectName + " has depending plugins: " + dependingPlugins);
        this.dependingPlugins = dependingPlugins;
    }
}
