/*
 * Unchecked exception naming a project and the set of ModuleDependency values whose new version
 * must be applied; the set is kept as given and printed in the message.
 */
package org.mideto.ezyplatform.admin.exception;

import java.util.Set;

import lombok.Getter;

import org.mideto.ezyplatform.admin.data.ModuleDependency;

public class ProjectNeedToApplyDependenciesException
    extends RuntimeException {

    @Getter
    private final Set<ModuleDependency> needToApplyDependencies;

    public ProjectNeedToApplyDependenciesException(
        String projectName,
        Set<ModuleDependency> needToApplyDependencies
    ) {
        // The message is built in a single expression because the super call must be the
        // constructor's first statement.
        super(
            "project: " + projectName +
                " need to apply new version of dependencies: " + needToApplyDependencies
        );
        this.needToApplyDependencies = needToApplyDependencies;
    }
}
