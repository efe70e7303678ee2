/*
 * Loads metadata for web plugins and themes from JSON array files under the platform's .runtime
 * folder and groups it first by module type, then by module name. read resolves the runtime folder
 * once and hands it to readByTarget for each of the two types. readByTarget finds the file for a
 * type through METADATA_FILES and yields an empty map when the file is absent or cannot be parsed.
 */
package org.mideto.ezyplatform.web.settings;

import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.ezyhttp.core.json.ObjectMapperBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.manager.FileSystemManager;

public class WebModuleMetadataReader extends EzyLoggable {

    /**
     * Paths of the metadata files relative to the runtime folder; read only asks for the two types
     * listed here.
     */
    private static final Map<ModuleType, String> METADATA_FILES = Collections.unmodifiableMap(
        EzyMapBuilder.<ModuleType, String>mapBuilder()
            .put(ModuleType.WEB_PLUGIN, "web/plugins.txt")
            .put(ModuleType.THEME, "web/themes.txt")
            .build()
    );

    public Map<ModuleType, Map<String, ModuleMetadata>> read(String ezyplatformHome) {
        File runtimeFolder = FileSystemManager.concatWithEzyHome(ezyplatformHome, ".runtime");
        return Stream.of(ModuleType.WEB_PLUGIN, ModuleType.THEME)
            .collect(Collectors.toMap(it -> it, it -> readByTarget(it, runtimeFolder)));
    }

    private Map<String, ModuleMetadata> readByTarget(ModuleType moduleType, File runtimeFolder) {
        File modulesFile = getModuleMetadataFile(runtimeFolder, moduleType);
        final ModuleMetadata[] moduleMetadataArray;
        if (modulesFile.exists()) {
            moduleMetadataArray = readModuleMetadata(modulesFile);
        } else {
            moduleMetadataArray = new ModuleMetadata[0];
        }
        // Collectors.toMap throws IllegalStateException on a repeated key, so module names must be
        // unique within one file.
        return Arrays.stream(moduleMetadataArray).collect(Collectors.toMap(
            ModuleMetadata::getName,
            it -> it
        ));
    }

    private ModuleMetadata[] readModuleMetadata(File metadataFile) {
        try {
            return new ObjectMapperBuilder().build()
                .readValue(metadataFile, ModuleMetadata[].class);
        } catch (IOException e) {
            return new ModuleMetadata[0];
        }
    }

    private File getModuleMetadataFile(File runtimeFolder, ModuleType moduleType) {
        return Paths.get(
            runtimeFolder.toString(),
            METADATA_FILES.get(moduleType)
        ).toFile();
    }
}
