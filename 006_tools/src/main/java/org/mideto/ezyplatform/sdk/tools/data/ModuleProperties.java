package org.mideto.ezyplatform.sdk.tools.data;

import com.tvd12.properties.file.annotation.Property;

import lombok.Getter;
import lombok.Setter;

/**
 * A module's module.properties. typeEnum and targetModuleName are not in the file: the reader
 * sets them from type and project_name.
 */
@Getter
@Setter
public class ModuleProperties {
    private String type;
    @Property("package")
    private String packageName;
    private String version;
    @Property("project_name")
    private String projectName;
    private ModuleType typeEnum;
    private String targetModuleName;
}
