/*
 * Identifies a script by module type, module name and script name.
 */
package org.mideto.ezyplatform.admin.model;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class RunScriptHistoryModel {
    private String moduleType;
    private String moduleName;
    private String scriptName;
}
