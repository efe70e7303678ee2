/*
 * Reads and writes per-module-type JSON metadata files under a runtime folder, each file holding
 * an array of ModuleMetadata. METADATA_FILES picks the relative file for a type, and
 * getModuleMetadataFile joins it to the runtime folder. readByTarget parses the array into a map
 * keyed by module name, while write stores only the map's values back. A missing or unparsable
 * file reads as an empty map, and write failures are logged rather than thrown.
 */
package org.mideto.ezyplatform.admin.io;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyfox.util.EzyMapBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.data.ModuleMetadata;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.io.FolderProxy;
import org.mideto.ezyplatform.manager.FileSystemManager;

@EzySingleton
@RequiredArgsConstructor
public class AdminModuleMetadataInteractor extends EzyLoggable {

    private final ObjectMapper objectMapper;

    /**
     * Relative file for each of the five listed module types; getModuleMetadataFile resolves these
     * against the runtime folder.
     */
    private static final Map<ModuleType, String> METADATA_FILES =
        Collections.unmodifiableMap(
            EzyMapBuilder.mapBuilder()
                .put(ModuleType.ADMIN_PLUGIN, "admin/plugins.txt")
                .put(ModuleType.WEB_PLUGIN, "web/plugins.txt")
                .put(ModuleType.THEME, "web/themes.txt")
                .put(ModuleType.SOCKET_PLUGIN, "socket/plugins.txt")
                .put(ModuleType.SOCKET_APP, "socket/apps.txt")
                .build()
        );

    /**
     * Builds one entry per ModuleType constant by reading that type's file, so a type whose file
     * is missing still appears, with an empty map.
     */
    public Map<ModuleType, Map<String, ModuleMetadata>> read(File runtimeFolder) {
        return Arrays.stream(ModuleType.values())
            .collect(Collectors.toMap(
                it -> it,
                it -> readByTarget(it, runtimeFolder)
            ));
    }

    public Map<String, ModuleMetadata> readAdminPluginMetadataMap(
        String ezyplatformHome
    ) {
        // Only admin plugin metadata is loaded, from the .runtime folder under the given home
        // path.
        return readByTarget(
            ModuleType.ADMIN_PLUGIN,
            FileSystemManager.concatWithEzyHome(ezyplatformHome, ".runtime")
        );
    }

    /**
     * Overwrites the type's file with a JSON array of the map values. The keys are not stored, so
     * a later read re-keys the entries by getName. Any exception is logged and swallowed, so the
     * caller does not learn of the failure.
     */
    public void write(
        File runtimeFolder,
        ModuleType moduleType,
        Map<String, ModuleMetadata> moduleMetadataMap
    ) {
        File modulesFile = getModuleMetadataFile(runtimeFolder, moduleType);
        try {
            FolderProxy.createNewFile(modulesFile);
            objectMapper.writeValue(modulesFile, moduleMetadataMap.values());
        } catch (Exception e) {
            logger.error("write module metadata: {} of: {} failed", moduleMetadataMap, moduleType, e);
        }
    }

    private Map<String, ModuleMetadata> readByTarget(
        ModuleType moduleType,
        File runtimeFolder
    ) {
        File modulesFile = getModuleMetadataFile(runtimeFolder, moduleType);
        ModuleMetadata[] moduleMetadataArray;
        if (modulesFile.exists()) {
            moduleMetadataArray = readModuleMetadata(modulesFile);
        } else {
            moduleMetadataArray = new ModuleMetadata[0];
        }
        // Collectors.toMap throws IllegalStateException on a duplicate key, so two entries with
        // the same name in one file make this read fail instead of merging.
        return Arrays.stream(moduleMetadataArray)
            .collect(Collectors.toMap(
                ModuleMetadata::getName,
                it -> it
            ));
    }

    /**
     * Only IOException, which also covers Jackson parse errors, becomes an empty array. The file
     * is then treated the same as a missing one.
     */
    private ModuleMetadata[] readModuleMetadata(File metadataFile) {
        try {
            return objectMapper.readValue(metadataFile, ModuleMetadata[].class);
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
