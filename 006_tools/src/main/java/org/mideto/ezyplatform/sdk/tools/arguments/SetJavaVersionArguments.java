/*
 * Carries a properties file path and a list of library folders for set-java-version, both fixed at
 * construction.
 */
package org.mideto.ezyplatform.sdk.tools.arguments;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class SetJavaVersionArguments implements Arguments {
    private final String propertiesFile;
    private final List<String> libFolders;
}
