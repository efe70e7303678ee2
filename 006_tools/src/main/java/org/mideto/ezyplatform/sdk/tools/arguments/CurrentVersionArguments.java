/*
 * Carries the target project folder for the current-version command.
 */
package org.mideto.ezyplatform.sdk.tools.arguments;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class CurrentVersionArguments implements Arguments {

    private String targetProjectFolder;
}
