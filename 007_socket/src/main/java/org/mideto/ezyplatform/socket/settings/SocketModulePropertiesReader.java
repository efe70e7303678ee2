/*
 * Loads the module.properties file of a module folder and maps its keys onto a new
 * ModuleProperties through that class's field annotations, returning the filled object to the
 * caller.
 */
package org.mideto.ezyplatform.socket.settings;

import com.tvd12.properties.file.mapping.PropertiesMapper;

import java.io.File;
import java.nio.file.Paths;

public class SocketModulePropertiesReader {

    /**
     * Expects module.properties directly inside modulePath. Its "package" key fills packageName.
     */
    public ModuleProperties read(File modulePath) {
        String modulePropertiesFile = Paths.get(
            modulePath.toString(),
            "module.properties"
        ).toString();
        return new PropertiesMapper().file(modulePropertiesFile)
            .map(ModuleProperties.class);
    }
}
