/*
 * Holds a project name and its version, both set at construction.
 */
package org.mideto.ezyplatform.admin.data;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class InstalledProject {
    private String projectName;
    private String version;
}
