package org.mideto.ezyplatform.sdk.tools.arguments;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Holds the name of the license, a file in the SDK's licenses folder, for add-license.
 */
@Getter
@AllArgsConstructor
public class AddLicenseArguments implements Arguments {
    private final String licenseName;
}
