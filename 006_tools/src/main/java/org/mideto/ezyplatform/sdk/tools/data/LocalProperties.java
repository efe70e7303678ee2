package org.mideto.ezyplatform.sdk.tools.data;

import lombok.Builder;
import lombok.Getter;

/**
 * The values read from a project's local.properties.
 */
@Getter
@Builder
public class LocalProperties {
    private BuildTool buildTool;
    private String ezyplatformHome;
}
