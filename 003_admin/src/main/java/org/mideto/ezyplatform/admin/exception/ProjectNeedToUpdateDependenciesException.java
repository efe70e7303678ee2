/*
 * Unchecked exception that carries a List rather than a Set of ModuleDependency values to update,
 * so the caller's order and any duplicates are kept in both the message and the getter.
 */
package org.mideto.ezyplatform.admin.exception;

import java.util.List;

import lombok.Getter;

import org.mideto.ezyplatform.admin.data.ModuleDependency;

public class ProjectNeedToUpdateDependenciesException
    extends RuntimeException {

    @Getter
    private final List<ModuleDependency> needToUpdateDependencies;

    public ProjectNeedToUpdateDependenciesException(
        String projectName,
        List<ModuleDependency> needToUpdateDependencies
    ) {
        super("project: " + projectName + " need to update dependencies: " + needToUpdateDependencies);
        this.needToUpdateDependencies = needToUpdateDependencies;
    }
}
