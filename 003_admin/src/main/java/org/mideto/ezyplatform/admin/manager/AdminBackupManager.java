/*
 * Lists, restores and deletes platform backups, which are kept as per-version subfolders of the
 * backup folder. getAllBackups builds one PlatformBackup for each subfolder that contains eligible
 * files, using the platform file manager's listing rules. recoverBackup moves a backup's files
 * into the new-platform folder and then creates the recovery marker file that hasRecovery checks.
 * Every version name passed in by a caller goes through getBackupVersionFolder, which keeps the
 * resolved path inside the backup root.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.util.EzyArrayUtil;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.data.PlatformBackup;
import org.mideto.ezyplatform.data.FileItem;
import org.mideto.ezyplatform.exception.ResourceNotFoundException;
import org.mideto.ezyplatform.io.FolderProxy;

@EzySingleton
@SuppressWarnings("unchecked")
@AllArgsConstructor
public class AdminBackupManager {

    private final AdminFileSystemManager fileSystemManager;
    private final AdminEzyPlatformFileManager platformFileManager;

    public List<PlatformBackup> getAllBackups() {
        File backupFolder = fileSystemManager.getBackupFolder();
        if (!backupFolder.exists()) {
            // A raw empty list is returned here, which is why the class suppresses unchecked
            // warnings.
            return Collections.EMPTY_LIST;
        }
        File[] backupVersionFolders = backupFolder.listFiles();
        if (EzyArrayUtil.isEmpty(backupVersionFolders)) {
            return Collections.EMPTY_LIST;
        }
        List<PlatformBackup> answer = new ArrayList<>();
        for (File backupVersionFolder : backupVersionFolders) {
            // Only directories count as backup versions. Subfolders with no eligible files are
            // also left out of the result.
            if (backupVersionFolder.isFile()) {
                continue;
            }
            List<FileItem> files = listBackupFiles(backupVersionFolder);
            if (files.isEmpty()) {
                continue;
            }
            answer.add(
                PlatformBackup.builder()
                    .versionName(backupVersionFolder.getName())
                    .addFiles(files)
                    .build()
            );
        }
        // The order comes from PlatformBackup's own comparison.
        Collections.sort(answer);
        return answer;
    }

    public boolean hasRecovery() {
        File recoveryFile = fileSystemManager.getNewEzyPlatformRecoverFile();
        return recoveryFile.exists();
    }

    public void recoverBackup(String backupVersion) {
        File backupFolder = getBackupVersionFolder(backupVersion);
        if (backupFolder.exists()) {
            doRecoverBackup(backupFolder);
        } else {
            throw new ResourceNotFoundException("backup");
        }
    }

    private void doRecoverBackup(File backupFolder) {
        // The marker is created only after the move returns, so an exception during the move
        // leaves no recovery marker.
        platformFileManager.moveFilesToPlatformFolder(backupFolder);
        File recoveryFile = fileSystemManager.getNewEzyPlatformRecoverFile();
        FolderProxy.createNewFile(recoveryFile);
    }

    public void deleteBackup(String backupVersion) {
        File backupFolder = getBackupVersionFolder(backupVersion);
        if (backupFolder.exists()) {
            FolderProxy.deleteFolder(backupFolder);
        } else {
            throw new ResourceNotFoundException("backup");
        }
    }

    private File getBackupVersionFolder(String backupVersion) {
        Path backupRoot = fileSystemManager.getBackupFolder()
            .toPath()
            .toAbsolutePath()
            .normalize();
        // Both paths are normalized before the containment check. For example, with root /b the
        // name "../etc" resolves to /etc and an absolute name "/etc" resolves to /etc; neither is
        // under /b, so both are rejected. An empty name or "." resolves to the root itself and is
        // also rejected, so delete and recover cannot target the whole backup folder.
        Path backupFolder = backupRoot.resolve(backupVersion).normalize();
        if (!backupFolder.startsWith(backupRoot)
            || backupFolder.equals(backupRoot)
        ) {
            throw new ResourceNotFoundException("backup");
        }
        return backupFolder.toFile();
    }

    private List<FileItem> listBackupFiles(File backupFolder) {
        return platformFileManager.listIncludeToPlatformFiles(backupFolder);
    }
}
