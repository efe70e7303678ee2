/*
 * Exposes platform upgrade and backup operations over /api/v1: reporting the current, latest and
 * Java versions, downloading a newer platform, preparing and installing it, discarding it,
 * streaming its admin SQL scripts, and recovering or deleting named backups. The download step
 * first asks the platform manager whether a newer version exists and checks its Java requirement.
 * The prepare, install and delete steps each need the new platform folder from the file system
 * manager to exist, and answer 404 when it does not. Prepare and install also check Java
 * compatibility against that folder. Every mutating handler answers 204 with no body.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyfox.util.EzyMapBuilder;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Async;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoDelete;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.io.File;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminDownloadControllerService;
import org.mideto.ezyplatform.admin.manager.AdminBackupManager;
import org.mideto.ezyplatform.admin.manager.AdminEnvironmentManager;
import org.mideto.ezyplatform.admin.manager.AdminEzyPlatformManager;
import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.admin.validator.AdminPlatformValidator;
import org.mideto.ezyplatform.io.FolderProxy;

@Api
@Authenticated
@Controller("/api/v1")
@AllArgsConstructor
public class AdminApiPlatformController {

    private final AdminBackupManager backupManager;
    private final AdminFileSystemManager fileSystemManager;
    private final AdminEnvironmentManager environmentManager;
    private final AdminEzyPlatformManager ezyPlatformManager;
    private final AdminDownloadControllerService downloadControllerService;
    private final AdminPlatformValidator platformValidator;

    @DoGet("/platform/version")
    public Object platformVersionGet() {
        // Combines the running platform version, the latest version known to the platform manager
        // and the running Java version into one map, whose keys are the field names clients read.
        return EzyMapBuilder
            .mapBuilder()
            .put("currentVersion", environmentManager.getPlatformVersion())
            .put("latestVersion", ezyPlatformManager.getLatestVersion())
            .put("javaVersion", environmentManager.getJavaVersion())
            .toMap();
    }

    @EzyFeature("devops")
    @DoPost("/platform/download")
    public ResponseEntity platformDownloadPost() throws Exception {
        // With no newer version there is nothing to fetch, so the request fails with 404 and a
        // newPlatformVersion marker.
        if (!ezyPlatformManager.hasNewVersion()) {
            throw new HttpNotFoundException(
                Collections.singletonMap(
                    "newPlatformVersion",
                    "notFound"
                )
            );
        }
        // Compares the latest release's required Java version with the running one before
        // downloadPlatform is called, so an incompatible release is turned away before any
        // download starts.
        platformValidator.validateJavaVersion(
            ezyPlatformManager.getLatestVersion(),
            ezyPlatformManager.getLatestJavaVersion(),
            environmentManager.getJavaVersion()
        );
        ezyPlatformManager.downloadPlatform();
        return ResponseEntity.noContent();
    }

    @EzyFeature("devops")
    @DoPost("/platform/prepare-to-install")
    public ResponseEntity platformPrepareToInstallPost() throws Exception {
        // The new platform folder must already exist; when it is missing, the request fails with
        // 404 and a newPlatform marker.
        File ezyPlatformFolder = fileSystemManager.getNewEzyPlatformFolder();
        if (!ezyPlatformFolder.exists()) {
            throw new HttpNotFoundException(
                Collections.singletonMap(
                    "newPlatform",
                    "notFound"
                )
            );
        }
        // Java compatibility is checked against the downloaded folder itself, not against the
        // latest-version data that the download step used.
        platformValidator.validateDownloadedPlatformJavaVersion(
            ezyPlatformFolder
        );
        ezyPlatformManager.prepareToInstallPlatform();
        return ResponseEntity.noContent();
    }

    @EzyFeature("devops")
    @DoPost("/platform/install")
    public ResponseEntity platformInstallPost() throws Exception {
        // The existence and Java checks from prepare-to-install are repeated here because nothing
        // in this controller forces prepare to run before install.
        File ezyPlatformFolder = fileSystemManager.getNewEzyPlatformFolder();
        if (!ezyPlatformFolder.exists()) {
            throw new HttpNotFoundException(
                Collections.singletonMap(
                    "newPlatform",
                    "notFound"
                )
            );
        }
        platformValidator.validateDownloadedPlatformJavaVersion(
            ezyPlatformFolder
        );
        ezyPlatformManager.installPlatform();
        return ResponseEntity.noContent();
    }

    @EzyFeature("devops")
    @DoDelete("/platform")
    public ResponseEntity platformDelete() {
        // The 404 guard makes a second delete of an already removed folder fail instead of
        // reporting success.
        File ezyPlatformFolder = fileSystemManager.getNewEzyPlatformFolder();
        if (!ezyPlatformFolder.exists()) {
            throw new HttpNotFoundException(
                Collections.singletonMap(
                    "newPlatform",
                    "notFound"
                )
            );
        }
        FolderProxy.deleteFolder(ezyPlatformFolder);
        return ResponseEntity.noContent();
    }

    /**
     * The handler is async and returns void because the download service writes the SQL files to
     * the response through the request arguments instead of the handler returning a body.
     */
    @Async
    @EzyFeature("devops")
    @DoGet("/platform/sql")
    public void platformSqlGet(
        RequestArguments arguments
    ) throws Exception {
        // The listed script files are handed to the download service as they are, and that service
        // decides how they are sent.
        List<File> sqlScripFiles =
            fileSystemManager.getNewEzyplatformAdminScriptFiles();
        downloadControllerService.downloadSqlFiles(
            arguments,
            sqlScripFiles
        );
    }

    @EzyFeature("devops")
    @DoPost("/platform/backups/{versionName}/recover")
    public ResponseEntity platformBackupsVersionNameRecoverPost(
        @PathVariable String versionName
    ) {
        // The version name comes straight from the URL path, so it is validated before the backup
        // manager acts on it.
        platformValidator.validateBackupVersionName(versionName);
        backupManager.recoverBackup(versionName);
        return ResponseEntity.noContent();
    }

    @EzyFeature("devops")
    @DoDelete("/platform/backups/{versionName}")
    public ResponseEntity platformBackupsVersionNameDelete(
        @PathVariable String versionName
    ) {
        // Applies the same name validation as recover before the named backup is deleted.
        platformValidator.validateBackupVersionName(versionName);
        backupManager.deleteBackup(versionName);
        return ResponseEntity.noContent();
    }
}
