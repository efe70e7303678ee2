/*
 * Unchecked exception reporting inactive plugins in a map keyed by plugin name, each holding the
 * set of its inactive module types.
 */
package org.mideto.ezyplatform.admin.exception;

import java.util.Map;
import java.util.Set;

import lombok.Getter;

public class ProjectInactiveDependenciesException
    extends RuntimeException {

    @Getter
    private final Map<String, Set<String>> inactiveModuleTypesByPlugin;

    public ProjectInactiveDependenciesException(
        String projectName,
        Map<String, Set<String>> inactiveModuleTypesByPlugin
    ) {
        super("project: " + projectName + " has inactive plugins: " + inactiveModuleTypesByPlugin);
        this.inactiveModuleTypesByPlugin = inactiveModuleTypesByPlugin;
    }

    /**
     * Returns the map's key view, so later changes to the map show through, and removing a key
     * here removes its map entry.
     */
    public Set<String> getInactivePlugins() {
        return inactiveModuleTypesByPlugin.keySet();
    }
}
