/*
 * Decides which files in a folder belong to the platform and moves the folder into the
 * new-platform staging folder. listIncludeToPlatformFiles lists non-hidden files without the .jar
 * extension, with a limit of 3 passed to the listing. moveFilesToPlatformFolder writes the
 * relative paths of those files, minus the tools and scripts paths, to the update-files list and
 * then copies and deletes the source folder. AdminEzyPlatformBackupWriter reads that list to
 * decide what to back up.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.data.FileItem;

import static org.mideto.ezyplatform.admin.manager.AdminFileSystemManager.TOOLS_AND_SCRIPT_PATHS;
import static org.mideto.ezyplatform.io.FolderProxy.copyAndDeleteFolder;
import static org.mideto.ezyplatform.io.FolderProxy.fileHasNotExtensionPredicate;
import static org.mideto.ezyplatform.io.FolderProxy.isNotHiddenFilePredicate;
import static org.mideto.ezyplatform.io.FolderProxy.listFileItems;
import static org.mideto.ezyplatform.io.FolderProxy.mkdirs;
import static org.mideto.ezyplatform.io.FolderProxy.writeDistinctLines;

@EzySingleton
@AllArgsConstructor
public class AdminEzyPlatformFileManager {

    private AdminFileSystemManager fileSystemManager;

    private static final String FILE_EXTENSION_JAR = ".jar";

    public void moveFilesToPlatformFolder(File fromFolder) {
        List<String> inclusiveFiles = listIncludeToPlatformFiles(fromFolder)
            .stream()
            .map(FileItem::getRelativePath)
            .filter(
                relativePath ->
                    !TOOLS_AND_SCRIPT_PATHS.contains(relativePath)
            )
            .collect(Collectors.toList());
        if (inclusiveFiles.isEmpty()) {
            // When no eligible files remain, nothing is written and the source folder is left in
            // place.
            return;
        }
        File platformFolder = fileSystemManager.getNewEzyPlatformFolder();
        mkdirs(platformFolder);
        File updateFilesPath = fileSystemManager
            .getNewEzyPlatformUpdateFilesFile();
        // The update-files list is written before the folder is moved.
        writeDistinctLines(updateFilesPath, inclusiveFiles);
        copyAndDeleteFolder(fromFolder, platformFolder);
    }

    public List<FileItem> listIncludeToPlatformFiles(File backupFolder) {
        return listFileItems(
            backupFolder,
            3,
            isNotHiddenFilePredicate()
                .and(fileHasNotExtensionPredicate(FILE_EXTENSION_JAR))
        );
    }
}
