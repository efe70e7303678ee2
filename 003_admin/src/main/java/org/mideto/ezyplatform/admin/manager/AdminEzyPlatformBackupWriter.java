/*
 * Copies the current platform files named in the downloaded update's file list into a new
 * time-stamped folder under the backup folder. The folder name follows the pattern
 * year-month-dayThour-minute-second, with hyphens between the time parts. Paths are taken relative
 * to the platform home and keep the same relative layout inside the backup folder.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyDates;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.exception.ResourceNotFoundException;

import static com.tvd12.ezyfox.collect.Sets.newHashSet;
import static org.mideto.ezyplatform.io.FolderProxy.copyFile;
import static org.mideto.ezyplatform.io.FolderProxy.copyFolder;

@EzySingleton
@AllArgsConstructor
public class AdminEzyPlatformBackupWriter {

    private final AdminFileSystemManager fileSystemManager;

    public void backup() throws IOException {
        String nowTimeFolder = EzyDates.format(
            System.currentTimeMillis(),
            "yyyy-MM-dd'T'HH-mm-ss"
        );
        File backupRootFolder = Paths.get(
            fileSystemManager.getBackupFolder().toString(),
            nowTimeFolder
        ).toFile();
        // Listed paths that do not exist under the home folder are skipped. A file is copied as a
        // file, and a directory is copied as a folder. Two backups started within the same second
        // write into the same folder.
        for (String filePath : getBackupFiles()) {
            File fromFile = fileSystemManager.concatWithEzyHome(
                Paths.get(filePath)
            );
            if (fromFile.exists()) {
                File toFile = Paths.get(
                    backupRootFolder.toString(),
                    filePath
                ).toFile();
                if (fromFile.isFile()) {
                    copyFile(fromFile, toFile);
                } else {
                    copyFolder(fromFile, toFile);
                }
            }
        }
    }

    private Set<String> getBackupFiles() throws IOException {
        File updateFilesPath = fileSystemManager
            .getNewEzyPlatformUpdateFilesFile();
        if (!updateFilesPath.exists()) {
            // Without the update list the backup stops before anything is copied.
            throw new ResourceNotFoundException("update-files.txt");
        }
        // update.sh and tools are always included. Only exactly empty lines are dropped, and the
        // set removes duplicate entries.
        Set<String> answer = newHashSet("update.sh", "tools");
        try (Stream<String> stream = Files.lines(updateFilesPath.toPath())) {
            answer.addAll(
                stream.filter(it -> !it.isEmpty()).collect(Collectors.toSet())
            );
        }
        return answer;
    }
}
