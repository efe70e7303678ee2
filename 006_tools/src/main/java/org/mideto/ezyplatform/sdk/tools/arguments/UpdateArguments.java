/*
 * Holds update options: a check-only flag, a force flag and a version string, all fixed at
 * construction.
 */
package org.mideto.ezyplatform.sdk.tools.arguments;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class UpdateArguments implements Arguments {
    private final boolean checkOnly;
    private final boolean force;
    private final String version;

}
