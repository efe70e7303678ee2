/*
 * Carries one module name for the export command, set at construction.
 */
package org.mideto.ezyplatform.sdk.tools.arguments;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ExportArguments implements Arguments {
    private String module;
}
