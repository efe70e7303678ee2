/*
 * Carries one module name for the package command, set at construction.
 */
package org.mideto.ezyplatform.sdk.tools.arguments;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class PackArguments implements Arguments {
    private String module;
}
