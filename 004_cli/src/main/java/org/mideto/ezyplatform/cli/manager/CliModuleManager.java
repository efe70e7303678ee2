/*
 * Reads a module's version from the module.properties file in that module's folder, using one
 * shared instance with a single properties reader. Returns an empty string when the file or its
 * version key is absent.
 */
package org.mideto.ezyplatform.cli.manager;

import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.properties.file.reader.BaseFileReader;
import com.tvd12.properties.file.reader.FileReader;

import java.io.File;
import java.nio.file.Paths;
import java.util.Properties;

import org.mideto.ezyplatform.cli.io.CliFolderProxy;

public final class CliModuleManager extends EzyLoggable {

    private static final String FILE_MODULE_PROPERTIES = "module.properties";
    private static final String PROPERTY_VERSION = "version";

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static final CliModuleManager INSTANCE = new CliModuleManager();

    private final FileReader propertiesFileReader;

    private CliModuleManager() {
        this.propertiesFileReader = new BaseFileReader();
    }

    public static CliModuleManager getInstance() {
        return INSTANCE;
    }

    public String readModuleVersion(String moduleType, String moduleName) {
        File moduleFolder = CliFolderProxy.getModuleFolder(moduleType, moduleName);
        File modulePropertiesFile = Paths.get(
            moduleFolder.toString(),
            FILE_MODULE_PROPERTIES).toFile();
        // A missing file returns early without reaching the reader, giving callers the same empty
        // result as a file lacking a version key.
        if (!modulePropertiesFile.exists()) {
            return "";
        }
        Properties properties = propertiesFileReader.read(modulePropertiesFile);
        return properties.getProperty(PROPERTY_VERSION, "");
    }
}
