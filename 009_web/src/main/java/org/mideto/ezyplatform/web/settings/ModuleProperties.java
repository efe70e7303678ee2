/*
 * Holds a module's settings mapped from a properties file, with the key "package" bound to
 * packageName.
 */
package org.mideto.ezyplatform.web.settings;

import com.tvd12.properties.file.annotation.Property;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class ModuleProperties {
    @Property("package")
    private String packageName;
    private boolean active;
}
