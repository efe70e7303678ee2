/*
 * Immutable holder for a module type, a module name and a verbose flag, where the type 'all'
 * widens to every type in CliConstants.MODULE_TYPES.
 */
package org.mideto.ezyplatform.cli.arguments;

import java.util.Collections;
import java.util.List;

import org.mideto.ezyplatform.cli.constant.CliConstants;

public class ActModuleArguments implements Arguments {

    private final String moduleType;
    private final String moduleName;
    private final boolean verbose;

    /**
     * Returns a one-element list for a specific type; because equals is called on moduleType, a
     * null type throws NullPointerException.
     */
    public List<String> getModuleTypes() {
        return moduleType.equals("all")
            ? CliConstants.MODULE_TYPES
            : Collections.singletonList(moduleType);
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public ActModuleArguments(String moduleType, String moduleName, boolean verbose) {
        this.moduleType = moduleType;
        this.moduleName = moduleName;
        this.verbose = verbose;
    }
}
