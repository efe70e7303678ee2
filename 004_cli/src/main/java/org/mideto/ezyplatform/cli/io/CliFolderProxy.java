/*
 * Maps targets and module types to folders and files, all as paths relative to the process working
 * directory. Runtime state lives under .runtime, with one info.txt per target type and one
 * metadata file per container folder. Module folders sit under a target's plugins, themes or apps
 * folder. Module-type lookups resolve the parent and container folder names through the
 * CliConstants maps, and listings go through listFiles so that a missing folder reads as empty.
 */
package org.mideto.ezyplatform.cli.io;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.mideto.ezyplatform.cli.constant.CliConstants;
import org.mideto.ezyplatform.entity.TargetType;

public final class CliFolderProxy {

    private CliFolderProxy() {
    }

    public static File getTargetInfoFile(TargetType targetType) {
        Path runtimeFolder = Paths.get(".runtime");
        return Paths
                .get(runtimeFolder.toString(), targetType.getName(), "info.txt")
                .toFile();
    }

    public static File getModuleMetadataFileByTarget(
            String target,
            String metadataFileName
    ) {
        // Example: target web and name plugins give .runtime/web/plugins.txt, which is the file
        // CliClasspathBuilder reads for the web/plugins container.
        return Paths
                .get(".runtime", target, metadataFileName + ".txt")
                .toFile();
    }

    public static File[] getContainerFoldersByTarget(String target) {
        File pluginsFolder = Paths.get(target, "plugins").toFile();

        // admin has only plugins, web adds themes, and any other target string, including an
        // unknown one, adds apps.
        if (target.equals("admin")) {
            return new File[] {pluginsFolder};
        }

        if (target.equals("web")) {
            return new File[] {
                    pluginsFolder,
                    Paths.get(target, "themes").toFile()
            };
        }

        return new File[] {
                pluginsFolder,
                Paths.get(target, "apps").toFile()
        };
    }

    public static boolean containsModule(String moduleType, String moduleName) {
        // moduleType must be a key in both CliConstants maps, because the looked-up names are
        // passed straight to Paths.get.
        Path folder = Paths.get(
                CliConstants.MODULE_PARENT_FOLDERS.get(moduleType),
                CliConstants.MODULE_CONTAINER_FOLDERS.get(moduleType)
        );
        return containFileOrFolder(folder.toFile(), moduleName);
    }

    public static boolean containFileOrFolder(File folder, String itemName) {
        // Matches the exact, case-sensitive name of a file or folder directly inside the folder.
        for (File file : listFiles(folder)) {
            if (file.getName().equals(itemName)) {
                return true;
            }
        }
        return false;
    }

    public static File[] listFiles(File folder) {
        File[] files = null;
        if (folder.exists()) {
            files = folder.listFiles();
        }
        // File.listFiles returns null when the path is not a directory or cannot be read, so that
        // case and a missing folder both yield an empty array.
        return files != null ? files : new File[0];
    }

    public static File getContainerFolderByModuleType(String moduleType) {
        return Paths.get(
                CliConstants.MODULE_PARENT_FOLDERS.get(moduleType),
                CliConstants.MODULE_CONTAINER_FOLDERS.get(moduleType)
        ).toFile();
    }

    public static File getModuleFolder(String moduleType, String moduleName) {
        return Paths.get(
                getContainerFolderByModuleType(moduleType).toString(),
                moduleName
        ).toFile();
    }

    public static File getModuleMetadataFileByModuleType(String moduleType) {
        // Reuses the target-based lookup with the parent folder as the target, so the file is
        // .runtime/<parent>/<container>.txt.
        return getModuleMetadataFileByTarget(
                CliConstants.MODULE_PARENT_FOLDERS.get(moduleType),
                CliConstants.MODULE_CONTAINER_FOLDERS.get(moduleType)
        );
    }

    public static List<String> getModuleNamesByModuleType(String moduleType) {
        File containerFolder = getContainerFolderByModuleType(moduleType);
        File[] moduleFolders = listFiles(containerFolder);
        return Stream
                .of(moduleFolders)
                .filter(it -> !it.isHidden())
                .filter(File::isDirectory)
                .map(File::getName)
                .collect(Collectors.toList());
    }

    public static Map<String, List<String>> getModuleNamesMapByModuleTypes(
            List<String> moduleTypes
    ) {
        // Collectors.toMap throws IllegalStateException if moduleTypes contains the same type
        // twice.
        return moduleTypes.stream()
                .collect(
                        Collectors.toMap(
                                it -> it,
                                CliFolderProxy::getModuleNamesByModuleType
                        )
                );
    }
}
