/*
 * Maps modules.properties from the working directory into ModulesProperties and returns null
 * instead of throwing when the file does not exist, so callers have to check the result for null.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import com.tvd12.properties.file.mapping.PropertiesMapper;

import java.io.File;

import org.mideto.ezyplatform.sdk.tools.data.ModulesProperties;

public class ModulesPropertiesReader {

    private static final String FILE_MODULES_PROPERTIES = "modules.properties";

    public ModulesProperties read() {
        File modulePropertiesFile = new File(FILE_MODULES_PROPERTIES);
        if (modulePropertiesFile.exists()) {
            return new PropertiesMapper()
                .file(modulePropertiesFile.toString())
                .map(ModulesProperties.class);
        }
        return null;
    }
}
