/*
 * Links another project's dependencies into a folder, limited to the given module types; the
 * two-argument form passes an empty folder string.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import java.util.Set;

import org.mideto.ezyplatform.sdk.tools.data.ModuleType;

public interface ProjectDependenciesLinker {

    default void link(
        String linkProjectName,
        Set<ModuleType> moduleTypes
    ) throws Exception {
        link("", linkProjectName, moduleTypes);
    }

    void link(
        String folder,
        String linkProjectName,
        Set<ModuleType> moduleTypes
    ) throws Exception;
}
