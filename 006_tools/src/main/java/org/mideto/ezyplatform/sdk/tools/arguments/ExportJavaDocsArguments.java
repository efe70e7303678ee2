/*
 * Holds module names to include and exclude for exporting Java docs, built through the builder.
 */
package org.mideto.ezyplatform.sdk.tools.arguments;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class ExportJavaDocsArguments implements Arguments {

    private Set<String> inclusiveModuleNames;
    private Set<String> exclusiveModuleNames;
}
