/*
 * Writes settings files under the home folder, every write going through writePropertiesToFile.
 * That method hands the map to PropertiesFileProxy.sortAndWrite, so the whole file is replaced
 * with the sorted entries. The write...ToFile methods replace a file with exactly the given map.
 * The set... methods first read the current file through AdminPropertiesFileReader, merge in the
 * changes and then write everything back.
 */
package org.mideto.ezyplatform.admin.io;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.io.PropertiesFileProxy;

@EzySingleton
@RequiredArgsConstructor
public class AdminPropertiesFileWriter {

    private final AdminFileSystemManager fileSystemManager;
    private final AdminPropertiesFileReader propertiesFileReader;

    public void writeAdminConfigToFile(Map<?, ?> properties) {
        writePropertiesToFile(
            properties,
            "admin/settings/config.properties"
        );
    }

    /**
     * A blank value deletes the key instead of storing an empty entry; for example, setting a key
     * to "" drops that key from the rewritten file.
     */
    public void setAdminConfigToFile(
        String propertyKey,
        String propertyValue
    ) {
        Properties properties = propertiesFileReader.readAdminConfigProperties();
        if (EzyStrings.isBlank(propertyValue)) {
            properties.remove(propertyKey);
        } else {
            properties.put(propertyKey, propertyValue);
        }
        writePropertiesToFile(
            properties,
            "admin/settings/config.properties"
        );
    }

    public void setServerPropertiesToFile(
        Map<String, String> someProperties
    ) {
        Properties properties = propertiesFileReader.readServerProperties();
        // Same blank-means-remove rule as setAdminConfigToFile, applied to each given entry.
        someProperties.forEach((key, value) -> {
            if (EzyStrings.isBlank(value)) {
                properties.remove(key);
            } else {
                properties.put(key, value);
            }
        });
        // Every value is passed through escapePropertyValue before writing, including values that
        // were already in the file and were not changed here.
        Map<String, String> escapedProperties = new HashMap<>();
        properties.forEach((key, value) -> {
            escapedProperties.put(
                key.toString(),
                PropertiesFileProxy.escapePropertyValue(value.toString())
            );
        });
        writePropertiesToFile(
            escapedProperties,
            "settings/server.properties"
        );
    }

    public void writeSocketConfigToFile(Map<?, ?> properties) {
        writePropertiesToFile(
            properties,
            "socket/settings/config.properties"
        );
    }

    /**
     * Merges with putAll, so unlike the other setters a blank value is stored rather than removed.
     * Properties rejects a null key or value with NullPointerException.
     */
    public void setSocketConfigToFile(Map<?, ?> someProperties) {
        Properties properties = propertiesFileReader.readSocketConfigProperties();
        properties.putAll(someProperties);
        writePropertiesToFile(
            properties,
            "socket/settings/config.properties"
        );
    }

    public void writeWebConfigToFile(Map<?, ?> properties) {
        writePropertiesToFile(
            properties,
            "web/settings/config.properties"
        );
    }

    public void writePropertiesToFile(
        Map<?, ?> properties,
        String propertiesFile
    ) {
        PropertiesFileProxy.sortAndWrite(
            properties,
            new File(fileSystemManager.concatWithEzyHome(propertiesFile))
        );
    }
}
