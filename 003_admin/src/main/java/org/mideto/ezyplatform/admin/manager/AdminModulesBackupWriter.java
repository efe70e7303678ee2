/*
 * Copies the installed versions of the modules found in an uploaded project into one timestamped
 * folder under the backup folder. backup walks
 * upload/modules/<project>/<target>/<container>/<module>, for each target type and each module
 * type that AdminModuleManager.MODULE_TYPES_BY_TARGET lists for it. For each module folder, it
 * looks up the matching path through concatWithEzyHome and copies only the modules that exist
 * there. Missing target or container folders are skipped.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyDates;
import com.tvd12.ezyfox.util.EzyArrayUtil;

import java.io.File;
import java.nio.file.Paths;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.io.FolderProxy;

@EzySingleton
@AllArgsConstructor
public class AdminModulesBackupWriter {

    private final AdminFileSystemManager fileSystemManager;

    public void backup(String projectName) {
        // Computed once per call, so every module copied by this backup lands under the same
        // folder; the pattern uses hyphens for the time parts, which keeps the result usable as a
        // folder name.
        String nowTimeFolder = EzyDates.format(
            System.currentTimeMillis(),
            "yyyy-MM-dd'T'HH-mm-ss"
        );
        File projectFolder = fileSystemManager.getUploadProjectFolder(projectName);
        for (TargetType targetType : TargetType.values()) {
            File targetFolder = Paths.get(
                projectFolder.toString(),
                targetType.getName()
            ).toFile();
            if (!targetFolder.exists()) {
                continue;
            }
            backupOldModules(
                targetType,
                targetFolder,
                projectFolder,
                nowTimeFolder
            );
        }
    }

    private void backupOldModules(
        TargetType targetType,
        File targetFolder,
        File modulesRootFolder,
        String nowTimeFolder
    ) {
        // Each listed module type names a container folder that is checked under the target
        // folder.
        ModuleType[] moduleTypes = AdminModuleManager.MODULE_TYPES_BY_TARGET
            .get(targetType);
        for (ModuleType moduleType : moduleTypes) {
            File modulesFolder = Paths.get(
                targetFolder.toString(),
                moduleType.getContainerFolder()
            ).toFile();
            if (!modulesFolder.exists()) {
                continue;
            }
            backupOldModules(
                targetType,
                moduleType,
                modulesFolder,
                modulesRootFolder,
                nowTimeFolder
            );
        }
    }

    private void backupOldModules(
        TargetType targetType,
        ModuleType moduleType,
        File modulesFolder,
        File modulesRootFolder,
        String nowTimeFolder
    ) {
        File[] moduleFolders = modulesFolder.listFiles();
        if (EzyArrayUtil.isEmpty(moduleFolders)) {
            return;
        }
        for (File moduleFolder : moduleFolders) {
            // The module's path relative to the project folder, as given by FolderProxy.subpath,
            // goes through concatWithEzyHome to find the installed copy, so only modules whose
            // upload layout matches an existing installed path are backed up.
            File moduleSubPath = FolderProxy.subpath(
                moduleFolder, modulesRootFolder
            );
            File oldModuleFolder = fileSystemManager.concatWithEzyHome(
                moduleSubPath.toPath()
            );
            if (!oldModuleFolder.exists()) {
                continue;
            }
            // The backup path is backup/<time>/<target name>/<container>/<module folder name>; the
            // copy is taken from the installed folder, not the uploaded one.
            File backupFolder = Paths.get(
                fileSystemManager.getBackupFolder().toString(),
                nowTimeFolder,
                targetType.getName(),
                moduleType.getContainerFolder(),
                moduleFolder.getName()
            ).toFile();
            FolderProxy.copyFolder(oldModuleFolder, backupFolder);
        }
    }
}
