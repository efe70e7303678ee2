/*
 * Carries the target folder for the remove-lower-version-libs command, fixed at construction.
 */
package org.mideto.ezyplatform.sdk.tools.arguments;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class RemoveLowerVersionLibsArguments implements Arguments {

    private final String targetFolder;

}
