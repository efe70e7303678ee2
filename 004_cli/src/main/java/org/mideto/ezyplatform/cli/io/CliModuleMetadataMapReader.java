/*
 * Loads module metadata JSON files into maps keyed by module name. It reads either one file for a
 * target and container name, or one file per module type through CliFolderProxy's type-to-file
 * lookup. All reads go through readByFile, which deserializes an array of ModuleMetadata with the
 * shared CliObjectMapper.
 */
package org.mideto.ezyplatform.cli.io;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.cli.data.ModuleMetadata;

public final class CliModuleMetadataMapReader {

    public static final CliModuleMetadataMapReader INSTANCE =
        new CliModuleMetadataMapReader();

    private CliModuleMetadataMapReader() {
    }

    public static CliModuleMetadataMapReader getInstance() {
        return INSTANCE;
    }

    public Map<String, ModuleMetadata> readByTargetAndFileName(
        String target,
        String metadataFileName
    ) throws Exception {
        File metadataFile = CliFolderProxy
            .getModuleMetadataFileByTarget(target, metadataFileName);
        return readByFile(metadataFile);
    }

    public Map<String, Map<String, ModuleMetadata>> readByModuleTypes(
        List<String> moduleTypes
    ) throws Exception {
        // Each type maps to its own name-keyed map; a repeated type is read again and overwrites
        // the earlier entry.
        Map<String, Map<String, ModuleMetadata>> answer = new HashMap<>();
        for (String moduleType : moduleTypes) {
            File metadataFile = CliFolderProxy
                .getModuleMetadataFileByModuleType(moduleType);
            answer.put(moduleType, readByFile(metadataFile));
        }
        return answer;
    }

    public Map<String, ModuleMetadata> readByFile(
        File metaDataFile
    ) throws Exception {
        ModuleMetadata[] moduleMetadataArray;
        // A missing file gives an empty map rather than an error, so callers treat those modules
        // as absent or inactive.
        if (metaDataFile.exists()) {
            moduleMetadataArray = CliObjectMapper
                .getInstance()
                .readValue(metaDataFile, ModuleMetadata[].class);
        } else {
            moduleMetadataArray = new ModuleMetadata[0];
        }
        // Collectors.toMap throws IllegalStateException when two entries in the file share a name.
        return Arrays
            .stream(moduleMetadataArray)
            .collect(Collectors.toMap(ModuleMetadata::getName, it -> it));
    }
}
