/*
 * Immutable holder of a module name and a verbose flag, both set once by the all-arguments
 * constructor.
 */
package org.mideto.ezyplatform.cli.arguments;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class InstallModuleArguments implements Arguments {

    @Getter
    private final String moduleName;
    @Getter
    private final boolean verbose;
}
