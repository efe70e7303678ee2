/*
 * Reads the JSON list of socket plugins or apps from the platform's .runtime folder into a map
 * from module name to its metadata. readModuleMetadataMap builds the file path from the module
 * type. readModuleMetadata parses the file and turns read errors into an empty list.
 */
package org.mideto.ezyplatform.socket.settings;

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

import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.manager.FileSystemManager;

public class SocketModuleMetadataReader extends EzyLoggable {

    /**
     * Paths are relative to the ".runtime" folder under the platform home.
     */
    private static final Map<ModuleType, String> METADATA_FILES = Collections.unmodifiableMap(
        EzyMapBuilder.<ModuleType, String>mapBuilder()
            .put(ModuleType.SOCKET_PLUGIN, "socket/plugins.txt")
            .put(ModuleType.SOCKET_APP, "socket/apps.txt")
            .build()
    );

    /**
     * The modules of one type by name. A missing or unreadable file gives an empty map.
     */
    public Map<String, ModuleMetadata> readModuleMetadataMap(
        String ezyplatformHome,
        ModuleType moduleType
    ) {
        File modulesFile = Paths.get(
            FileSystemManager.concatWithEzyHome(ezyplatformHome, ".runtime").toString(),
            METADATA_FILES.get(moduleType)
        ).toFile();
        // The exists check keeps a missing file away from the parser, so that case logs no
        // warning.
        ModuleMetadata[] moduleMetadataArray = modulesFile.exists()
            ? readModuleMetadata(modulesFile)
            : new ModuleMetadata[0];
        // Two entries with the same name make Collectors.toMap throw IllegalStateException.
        return Arrays.stream(moduleMetadataArray).collect(Collectors.toMap(
            ModuleMetadata::getName,
            it -> it
        ));
    }

    private ModuleMetadata[] readModuleMetadata(File metadataFile) {
        try {
            // The file must hold a JSON array of objects, and a new mapper is built on every read.
            return new ObjectMapperBuilder().build()
                .readValue(metadataFile, ModuleMetadata[].class);
        } catch (IOException e) {
            // The error is logged as a warning with its stack trace, and the file counts as
            // listing no modules.
            logger.warn("can not read module metadata file: {}", metadataFile, e);
            return new ModuleMetadata[0];
        }
    }
}
