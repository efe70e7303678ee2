/*
 * Unchecked exception naming a project and the set of ModuleDependency values it lacks; the set
 * goes into the message through its toString and is kept by reference for getMissingDependencies.
 */
package org.mideto.ezyplatform.admin.exception;

import java.util.Set;

import lombok.Getter;

import org.mideto.ezyplatform.admin.data.ModuleDependency;

public class ProjectMissingDependenciesException
    extends RuntimeException {

    @Getter
    private final Set<ModuleDependency> missingDependencies;

    public ProjectMissingDependenciesException(
        String projectName,
        Set<ModuleDependency> missingDependencies
    ) {
        super("project: " + projectName + " is missing dependencies: " + missingDependencies);
        this.missingDependencies = missingDependencies;
    }
}
