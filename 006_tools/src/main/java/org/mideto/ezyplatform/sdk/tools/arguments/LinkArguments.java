/*
 * Holds the name of the project to link and its module types, built through the builder.
 */
package org.mideto.ezyplatform.sdk.tools.arguments;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.sdk.tools.data.ModuleType;

@Getter
@Builder
public class LinkArguments implements Arguments {
    private String linkProjectName;
    private Set<ModuleType> moduleTypes;
}
