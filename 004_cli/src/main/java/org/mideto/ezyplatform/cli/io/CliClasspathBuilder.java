/*
 * Builds a Java classpath string for one target by walking its container folders and adding each
 * active module's lib jars and resources folder. CliFolderProxy decides which container folders a
 * target has. CliModuleMetadataMapReader supplies, for each container, which modules exist and
 * whether they are active. Folders without an active metadata entry are skipped.
 */
package org.mideto.ezyplatform.cli.io;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.mideto.ezyplatform.cli.data.ModuleMetadata;

public final class CliClasspathBuilder {

    private static final CliClasspathBuilder INSTANCE = new CliClasspathBuilder();

    private CliClasspathBuilder() {
    }

    public static CliClasspathBuilder getInstance() {
        return INSTANCE;
    }

    public String build(String target) throws Exception {
        File[] containerFolders = CliFolderProxy.getContainerFoldersByTarget(target);
        StringBuilder builder = new StringBuilder();
        for (File containerFolder : containerFolders) {
            Map<String, ModuleMetadata> metadataMap = readModuleMetadataMapByTarget(
                target,
                containerFolder.getName()
            );
            File[] modules = CliFolderProxy.listFiles(containerFolder);
            for (File file : modules) {
                if (file.isFile()) {
                    continue;
                }
                String moduleName = file.getName();
                ModuleMetadata metadata = metadataMap.get(moduleName);
                if (metadata == null || !metadata.isActive()) {
                    continue;
                }
                Path libFolder = Paths.get(file.getPath(), "lib");
                if (Files.exists(libFolder)) {
                    builder.append(libFolder).append(File.separator)
                        .append("*").append(File.pathSeparator);
                }
                Path resourcesFolder = Paths.get(file.getPath(), "resources");
                if (Files.exists(resourcesFolder)) {
                    builder.append(resourcesFolder).append(File.pathSeparator);
                }
            }
        }
        return builder.toString();
    }

    private Map<String, ModuleMetadata> readModuleMetadataMapByTarget(
        String target,
        String containerFolder
    ) throws Exception {
        return CliModuleMetadataMapReader
            .getInstance()
            .readByTargetAndFileName(target, containerFolder);
    }
}
