/*
 * Immutable holder of a module type, module name and verbose flag; getModuleTypes expands the type
 * into the types to process.
 */
package org.mideto.ezyplatform.cli.arguments;

import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import static org.mideto.ezyplatform.cli.constant.CliConstants.ALL_MODULES;
import static org.mideto.ezyplatform.cli.constant.CliConstants.MODULE_TYPES;

@AllArgsConstructor
public class UpdateModulesArguments implements Arguments {

    @Getter
    private final String moduleType;
    @Getter
    private final String moduleName;
    @Getter
    private final boolean verbose;

    /**
     * "all" yields all five MODULE_TYPES, any other value becomes a one-element list, and a null
     * type throws NullPointerException.
     */
    public List<String> getModuleTypes() {
        return moduleType.equals(ALL_MODULES)
            ? MODULE_TYPES
            : Collections.singletonList(moduleType);
    }
}
