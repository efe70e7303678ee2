/*
 * Reads the platform's settings files, each located by passing a path relative to the home folder
 * through AdminFileSystemManager.concatWithEzyHome. The read...Content methods return the raw file
 * text through PropertiesFileProxy.readToMultiLinesString. The read...Properties methods parse the
 * file into Properties through the injected FileReader. AdminPropertiesFileWriter uses the
 * Properties forms to merge changes before it rewrites a file.
 */
package org.mideto.ezyplatform.admin.io;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.properties.file.reader.FileReader;

import java.io.File;
import java.util.Properties;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.io.PropertiesFileProxy;

@EzySingleton
@RequiredArgsConstructor
public class AdminPropertiesFileReader {

    private final FileReader propertiesFileReader;
    private final AdminFileSystemManager fileSystemManager;

    public String readSetupPropertiesContent() {
        return readPropertiesFileContent("settings/setup.properties");
    }

    public Properties readServerProperties() {
        // Unlike the other Properties readers, this one wraps the path in a File before handing it
        // to the reader.
        return propertiesFileReader.read(
            new File(
                fileSystemManager.concatWithEzyHome(
                    "settings/server.properties"
                )
            )
        );
    }

    public String readAdminConfigContent() {
        return readPropertiesFileContent("admin/settings/config.properties");
    }

    public Properties readAdminConfigProperties() {
        return propertiesFileReader.read(
            fileSystemManager.concatWithEzyHome(
                "admin/settings/config.properties"
            )
        );
    }

    public String readSocketConfigContent() {
        return readPropertiesFileContent("socket/settings/config.properties");
    }

    public Properties readSocketConfigProperties() {
        return propertiesFileReader.read(
            fileSystemManager.concatWithEzyHome(
                "socket/settings/config.properties"
            )
        );
    }

    public String readWebConfigContent() {
        return readPropertiesFileContent("web/settings/config.properties");
    }

    /**
     * Public so callers can read any settings file by its home-relative path, such as
     * settings/setup.properties.
     */
    public String readPropertiesFileContent(String propertiesFile) {
        return PropertiesFileProxy.readToMultiLinesString(
            new File(fileSystemManager.concatWithEzyHome(propertiesFile))
        );
    }
}
