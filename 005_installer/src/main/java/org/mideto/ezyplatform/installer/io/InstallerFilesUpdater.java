/*
 * Swaps installed paths for their uploaded versions in two passes that install runs in order.
 * deleteCurrentFolders removes each listed directory, then replaceNewFiles copies each listed
 * entry from the upload folder to the same relative path.
 */
package org.mideto.ezyplatform.installer.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import static org.mideto.ezyplatform.installer.io.InstallFolderProxy.copyFile;
import static org.mideto.ezyplatform.installer.io.InstallFolderProxy.copyFolder;
import static org.mideto.ezyplatform.installer.io.InstallFolderProxy.deleteFolder;
import static org.mideto.ezyplatform.installer.io.InstallFolderProxy.getFilePath;
import static org.mideto.ezyplatform.installer.io.InstallFolderProxy.getUploadEzyPlatformFolder;

public class InstallerFilesUpdater {

    private InstallerFilesUpdater() {
    }

    public static void deleteCurrentFolders(Set<String> updateFiles) throws IOException {
        for (String updateFile : updateFiles) {
            Path toDeleteFolder = getFilePath(updateFile);
            // Only directories are deleted; a listed regular file stays and is overwritten later
            // by copyFile.
            if (Files.exists(toDeleteFolder) && Files.isDirectory(toDeleteFolder)) {
                deleteFolder(toDeleteFolder);
            }
        }
    }

    public static void replaceNewFiles(Set<String> updateFiles) throws IOException {
        Path platformFolder = getUploadEzyPlatformFolder();
        for (String updateFile : updateFiles) {
            replaceNewFile(platformFolder, updateFile);
        }
    }

    private static void replaceNewFile(
        Path platformFolder,
        String updateFile
    ) throws IOException {
        Path updateFilePath = platformFolder.resolve(updateFile);
        // Entries missing from the upload folder are skipped. The destination is resolved here,
        // after the old directory was deleted, so getFilePath's existence check sees the path as
        // it now stands.
        if (!Files.exists(updateFilePath)) {
            return;
        }
        if (Files.isDirectory(updateFilePath)) {
            copyFolder(updateFilePath, getFilePath(updateFile));
        } else {
            copyFile(updateFilePath, getFilePath(updateFile));
        }
    }
}
