/*
 * Runs one background thread that takes project installation requests off the shared queue one at
 * a time and installs each as modules. A market install first fetches the signed manifest and
 * downloads the bundle into the upload folder, while an uploaded install already has its file
 * there. The bundle is checked against the manifest when one was fetched, unzipped, validated for
 * Java version and layout, backed up and moved into place. The module manager then reloads the
 * project and the project service records it. Whatever the outcome, the installation is finished
 * with its exception, if any, and its name is released from the queue.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzyPostInit;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.client.request.DownloadRequest;
import com.tvd12.ezyhttp.core.data.MultiValueMap;
import com.tvd12.properties.file.reader.FileReader;

import java.io.File;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.RequiredArgsConstructor;

import org.mideto.ezyplatform.admin.data.ProjectInstallation;
import org.mideto.ezyplatform.admin.exception.ProjectInstallationException;
import org.mideto.ezyplatform.admin.exception.ProjectJavaVersionNotCompatibleException;
import org.mideto.ezyplatform.admin.service.AdminProjectService;
import org.mideto.ezyplatform.entity.ModuleType;
import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.io.FileNameProxy;
import org.mideto.ezyplatform.io.FolderProxy;
import org.mideto.ezyplatform.io.ZipFileProxy;
import org.mideto.ezyplatform.signature.PackageManifest;
import org.mideto.ezyplatform.signature.PackageManifests;
import org.mideto.ezyplatform.signature.PackageType;
import org.mideto.ezyplatform.util.Versions;

@EzySingleton
@RequiredArgsConstructor
public class AdminNewModulesWatcher extends EzyLoggable {

    private final HttpClient httpClient;
    private final FileReader propertiesFileReader;
    private final AdminProjectService projectService;
    private final AdminEnvironmentManager environmentManager;
    private final AdminFileSystemManager fileSystemManager;
    private final AdminMarketUrlManager marketUrlManager;
    private final AdminMarketPackageVerifierManager packageVerifierManager;
    private final AdminModuleManager moduleManager;
    private final AdminEzyPlatformFileManager platformFileManager;
    private final AdminEzyPlatformKeyManager platformKeyManager;
    private final AdminModulesBackupWriter modulesBackupWriter;
    private final AdminProjectInstallationQueue projectInstallationQueue;

    /**
     * Loop flag for the watcher thread. The thread sets it to true when it starts and stop()
     * clears it, so the loop ends only after the current take() returns and that installation has
     * been handled.
     */
    private final AtomicBoolean active = new AtomicBoolean();

    @EzyPostInit
    public void postInit() {
        File uploadModulesFolder = fileSystemManager.getUploadModulesFolder();
        // Empties the upload folder before watching starts, so no files from an earlier run sit
        // beside new bundles.
        FolderProxy.clearFolder(uploadModulesFolder);
        startWatcherThread(uploadModulesFolder);
    }

    public void stop() {
        active.set(false);
    }

    private void startWatcherThread(File uploadModulesFolder) {
        Thread newThread = new Thread(() -> {
            active.set(true);
            while (active.get()) {
                Exception exception = null;
                ProjectInstallation installation = null;
                try {
                    // Blocks until an installation is queued. An interrupt is caught below like
                    // any other failure, and the loop keeps going while active is true.
                    installation = projectInstallationQueue.take();
                    watchNewProjectInstallation(
                        installation,
                        uploadModulesFolder
                    );
                    // Reached only when the install step threw nothing, so a failed install never
                    // adds a project record.
                    projectService.addProject(
                        installation.toAddProjectModel()
                    );
                }
                catch (Exception e) {
                    exception = e;
                    logger.warn("watch new modules error", e);
                }
                // installation stays null only when take() itself threw, and then there is nothing
                // to finish or release.
                if (installation != null) {
                    // Reports the result to whoever waits on the installation, with a null
                    // exception meaning success. It then frees the project name in the queue,
                    // because add() ignores any project whose name is still held.
                    installation.finish(exception);
                    projectInstallationQueue.finishInstallation(
                        installation.getProjectName()
                    );
                }
            }
        });
        newThread.setName("new-modules-watcher");
        newThread.start();
    }

    private void watchNewProjectInstallation(
        ProjectInstallation installation,
        File uploadModulesFolder
    ) throws Exception {
        String projectName = installation.getProjectName();
        String projectVersion = installation.getVersion();

        String fileName;
        PackageManifest manifest = null;
        // Uploaded bundles come with no manifest, so manifest stays null and the signature check
        // below is skipped for them.
        if (installation.isUploaded()) {
            fileName = installation.getFileName();
        }
        else {
            // Fetches the signed manifest for this exact name and version before downloading, so
            // the downloaded file can be checked against it afterwards.
            manifest = packageVerifierManager.getVerifier().fetchManifest(
                installation.getMarketUrl(),
                "/api/v1/released-projects/" + projectName + "/" + projectVersion + "/signature",
                PackageType.MODULE,
                projectName,
                projectVersion
            );
            // The download URL is built from the market URL, the running platform and Java
            // versions, and the requested project name and version.
            String downloadFileUrl = marketUrlManager.getDownloadProjectUrl(
                installation.getMarketUrl(),
                environmentManager.getPlatformVersion(),
                environmentManager.getJavaVersion(),
                projectName,
                projectVersion
            );
            // Sends the platform key registered for this market and the installation's market
            // access token as headers. httpClient.download stores the file in the upload folder
            // and returns its file name, which is used below to find the bundle.
            DownloadRequest request = new DownloadRequest()
                .setFileURL(downloadFileUrl)
                .setHeaders(
                    MultiValueMap.builder()
                        .setValue(
                            "platformKey",
                            platformKeyManager.getPlatformKey(
                                installation.getMarketUrl()
                            )
                        )
                        .setValue(
                            "accessToken",
                            installation.getMarketAccessToken()
                        )
                        .build()
                );
            fileName = httpClient.download(
                request,
                uploadModulesFolder
            );
        }

        File projectBundleFile = Paths.get(
            uploadModulesFolder.toString(),
            fileName
        ).toFile();

        // Covers both an upload whose file has gone and a download that left no file under the
        // returned name.
        if (!projectBundleFile.exists()) {
            throw new ProjectInstallationException(
                "The bundle file: " + fileName + " does not exist"
            );
        }

        // For a request of "latest", the concrete version is taken from the bundle's file name, so
        // the module manager and the new-modules file get a real version number rather than the
        // word latest.
        String actualVersion = projectVersion;
        if ("latest".equals(actualVersion)) {
            actualVersion = FileNameProxy.extractVersion(fileName);
        }

        try {
            if (manifest != null) {
                // Verification runs before unzipping, so a bundle that doesn't match its manifest
                // is never unpacked.
                PackageManifests.verifyFile(manifest, projectBundleFile);
            }
            unzipAndMoveModules(
                projectName,
                actualVersion,
                projectBundleFile
            );
            updateModuleManager(
                projectName,
                actualVersion
            );
        }
        finally {
            // Runs on success and on failure alike, so the next installation starts with an empty
            // upload folder.
            FolderProxy.clearFolder(uploadModulesFolder);
        }
    }

    /**
     * For a project the module manager already knows, the new version is recorded and the new
     * modules are loaded before the general load. For a new project only loadProjectModules runs.
     */
    private void updateModuleManager(
        String projectName,
        String projectVersion
    ) {
        if (moduleManager.containsProject(projectName)) {
            moduleManager.setNewProjectVersion(projectName, projectVersion);
            moduleManager.loadNewProjectModules(projectName);
        }
        moduleManager.loadProjectModules(projectName);
    }

    /**
     * The order matters. The bundle is unzipped, then rejected on Java version or layout, and only
     * after that are the existing modules backed up and the new ones moved, so a rejected bundle
     * is never backed up or moved.
     */
    private void unzipAndMoveModules(
        String projectName,
        String projectVersion,
        File projectBundleFile
    ) throws Exception {
        unzipModulesFile(projectBundleFile);
        validateAndRemoveProjectInfoFile(projectName);
        validateUnzippedModules(projectName);
        modulesBackupWriter.backup(projectName);
        doMoveModules(
            projectName,
            projectVersion
        );
    }

    /**
     * info.properties at the root of the unzipped project is optional, and a missing file means
     * there is no Java requirement. The file is deleted right after reading so it is not moved
     * with the modules, even when the version check below then fails.
     */
    private void validateAndRemoveProjectInfoFile(String projectName) {
        File projectInfoFile = Paths.get(
            fileSystemManager.getUploadProjectFolder(projectName).toString(),
            "info.properties"
        ).toFile();
        if (!projectInfoFile.isFile()) {
            return;
        }
        Properties properties = propertiesFileReader.read(projectInfoFile);
        FolderProxy.deleteFile(projectInfoFile);

        String requiredJavaVersion = properties.getProperty("java.version");
        String currentJavaVersion = environmentManager.getJavaVersion();
        // A blank or absent java.version sets no requirement. Otherwise the install is rejected
        // when the current Java version compares lower than the required one.
        if (!EzyStrings.isBlank(requiredJavaVersion)) {
            long compare = Versions.compareVersions(
                currentJavaVersion,
                requiredJavaVersion
            );
            if (compare < 0) {
                throw new ProjectJavaVersionNotCompatibleException(
                    projectName,
                    requiredJavaVersion,
                    currentJavaVersion
                );
            }
        }
    }

    /**
     * Enforces the layout project/target/container/project/module.properties. The project folder
     * may hold only the target folders admin, socket or web. Each target may hold only the
     * container folders the module manager knows for that target. Each container must hold a
     * folder named after the project that contains module.properties.
     */
    private void validateUnzippedModules(String projectName) {
        File projectFolder = fileSystemManager.getUploadProjectFolder(projectName);
        File[] files = projectFolder.listFiles();
        // listFiles returns null when the path is not a directory, including when it doesn't
        // exist. That means the bundle had no top folder named after the project. An empty project
        // folder gives an empty array and passes.
        if (files == null) {
            throw new ProjectInstallationException(
                "The bundle did not contain project: "
                    + projectName
            );
        }
        for (File file : files) {
            if (file.isFile()) {
                throw new ProjectInstallationException(
                    "The bundle contains unknown file: " + file.getName()
                );
            }
            if (!AdminTargetManager.TARGET_FOLDERS.contains(file.getName())) {
                throw new ProjectInstallationException(
                    "The bundle contains unknown folder: " + file.getName()
                );
            }
            validateUnzippedTargetFolder(projectName, file);
        }
    }

    private void validateUnzippedTargetFolder(
        String projectName,
        File targetFolder
    ) {
        File[] files = targetFolder.listFiles();
        // The folder is known to be a directory here, so null means it could not be listed. An
        // empty target folder gives an empty array and passes the loop.
        if (files == null) {
            throw new ProjectInstallationException(
                "Folder: " + targetFolder + " is empty"
            );
        }
        // Only names in TARGET_FOLDERS reach this lookup, so it always receives admin, socket or
        // web.
        TargetType targetType = TargetType.of(targetFolder.getName());
        Set<String> containerFolders = moduleManager
            .getContainerFoldersByTarget(targetType);
        for (File file : files) {
            if (file.isFile()) {
                throw new ProjectInstallationException(
                    "Folder: "
                        + targetFolder.getName()
                        + " contains unknown file: "
                        + file.getName());
            }
            if (!containerFolders.contains(file.getName())) {
                throw new ProjectInstallationException(
                    "Folder: "
                        + targetFolder.getName()
                        + " contains unknown folder: "
                        + file.getName());
            }
            validateUnzippedModule(
                projectName,
                targetType,
                file
            );
        }
    }

    private void validateUnzippedModule(
        String projectName,
        TargetType targetType,
        File containerFolder
    ) {
        File moduleFolder = Paths.get(
            containerFolder.toString(),
            projectName
        ).toFile();
        if (!moduleFolder.exists()) {
            throw new ProjectInstallationException(
                "Folder: "
                    + targetType.getName()
                    + "/"
                    + containerFolder
                    + " did not contain module: "
                    + projectName
            );
        }
        File modulePropertiesFile = Paths.get(
                moduleFolder.toString(),
                "module.properties"
            )
            .toFile();
        if (!modulePropertiesFile.exists()) {
            throw new ProjectInstallationException(
                "Module: "
                    + targetType.getName()
                    + "/"
                    + containerFolder
                    + "/"
                    + projectName
                    + " did not contain module: "
                    + "module.properties"
                    + " file"
            );
        }
    }

    /**
     * For an installed project, module type folders missing under the home path are copied in
     * directly and the rest of the upload goes through the platform file manager. A
     * projectName=version line is then written to the new-modules file, for example blog=1.2.0.
     * For a project not yet installed, the whole upload folder is copied under the home path.
     */
    private void doMoveModules(String projectName, String projectVersion) {
        File projectFolder = fileSystemManager.getUploadProjectFolder(projectName);
        if (moduleManager.containsProject(projectName)) {
            copyNewModulesIfNotExists(projectName, projectFolder);
            platformFileManager.moveFilesToPlatformFolder(projectFolder);
            FolderProxy.writeDistinctLines(
                fileSystemManager.getNewEzyPlatformNewModulesFile(),
                projectName + "=" + projectVersion
            );
        }
        else {
            FolderProxy.copyFolder(
                projectFolder,
                fileSystemManager.getEzyHomePath()
            );
        }
    }

    /**
     * For each module type, copies the bundle's module folder into the home path only when the
     * home path has no folder for this project and the bundle does have one. Folders that already
     * exist are left to the platform file move in doMoveModules.
     */
    private void copyNewModulesIfNotExists(
        String projectName,
        File projectFolder
    ) {
        File ezyHomePath = fileSystemManager.getEzyHomePath();
        for (ModuleType moduleType : ModuleType.values()) {
            File existingModuleFolder = Paths.get(
                ezyHomePath.toString(),
                moduleType.getTargetFolder(),
                projectName
            ).toFile();
            if (existingModuleFolder.exists()) {
                continue;
            }
            File newModuleFolder = Paths.get(
                projectFolder.toString(),
                moduleType.getTargetFolder(),
                projectName
            ).toFile();
            if (!newModuleFolder.exists()) {
                continue;
            }
            FolderProxy.mkdirs(existingModuleFolder);
            FolderProxy.copyFolder(newModuleFolder, existingModuleFolder);
        }
    }

    private void unzipModulesFile(File moduleFile) throws Exception {
        // Unzips under upload/modules in the home path. The checks that follow look for the
        // project through getUploadProjectFolder, so the bundle is expected to have the project
        // name as its top folder.
        File rootFolder = fileSystemManager.concatWithEzyHome(
            Paths.get("upload/modules")
        );
        ZipFileProxy.unzipFile(rootFolder, moduleFile);
    }
}
