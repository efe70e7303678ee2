/*
 * Reads module.properties from a given module folder into a ModuleProperties object, joining the
 * folder path with that fixed file name before mapping it.
 */
package org.mideto.ezyplatform.web.settings;

import com.tvd12.properties.file.mapping.PropertiesMapper;

import java.io.File;
import java.nio.file.Paths;

public class WebModulePropertiesReader {

    public ModuleProperties read(File modulePath) {
        // read module.properties
        String modulePropertiesFile = getModulePropertiesFile(modulePath);
        return new PropertiesMapper().file(modulePropertiesFile)
            .map(ModuleProperties.class);
    }

    private String getModulePropertiesFile(File modulePath) {
        return Paths.get(
            modulePath.toString(),
            "module.properties"
        ).toString();
    }
}
