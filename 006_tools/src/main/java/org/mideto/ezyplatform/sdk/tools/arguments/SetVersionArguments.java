/*
 * Pairs a target project folder with the version string to set.
 */
package org.mideto.ezyplatform.sdk.tools.arguments;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class SetVersionArguments implements Arguments {
    private String targetProjectFolder;
    private String version;
}
