/*
 * Tracks the latest platform version published by the market, downloads and verifies its bundle
 * into the new-platform folder, and installs it. cacheLatestPlatformVersion stores the version and
 * Java version from the market in atomic references. getLatestVersion and hasNewVersion read those
 * references; until a fetch succeeds, the latest version equals the installed one, so no update is
 * reported. downloadPlatform fetches the signed manifest, then downloads, verifies and unzips the
 * bundle. installPlatform backs up the current files, copies the updated tools and scripts into
 * the home folder, and runs the update command. Both long steps run on their own thread while the
 * caller waits for up to one hour.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.concurrent.EzyFuture;
import com.tvd12.ezyfox.concurrent.EzyFutureTask;
import com.tvd12.ezyfox.util.EzyLoggable;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.client.request.GetRequest;
import com.tvd12.properties.file.reader.FileReader;

import java.io.File;
import java.nio.file.AccessDeniedException;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.bash.AdminBash;
import org.mideto.ezyplatform.exception.FilePermissionException;
import org.mideto.ezyplatform.exception.InvalidPackageSignatureException;
import org.mideto.ezyplatform.signature.PackageManifest;
import org.mideto.ezyplatform.signature.PackageManifests;
import org.mideto.ezyplatform.signature.PackageType;

import static java.lang.Boolean.TRUE;
import static org.mideto.ezyplatform.admin.bash.AdminCommand.UPDATE;
import static org.mideto.ezyplatform.admin.manager.AdminFileSystemManager.TOOLS_AND_SCRIPT_PATHS;
import static org.mideto.ezyplatform.io.FolderProxy.copyFolder;
import static org.mideto.ezyplatform.io.FolderProxy.deleteFile;
import static org.mideto.ezyplatform.io.FolderProxy.deleteFolder;
import static org.mideto.ezyplatform.io.FolderProxy.moveFile;
import static org.mideto.ezyplatform.io.ZipFileProxy.unzipFile;

@EzySingleton
@SuppressWarnings("unchecked")
@AllArgsConstructor
public class AdminEzyPlatformManager extends EzyLoggable {

    private final AdminBash bash;
    private final HttpClient httpClient;
    private final FileReader propertiesFileReader;
    private final AdminMarketUrlManager marketUrlManager;
    private final AdminMarketPackageVerifierManager packageVerifierManager;
    private final AdminEnvironmentManager environmentManager;
    private final AdminFileSystemManager fileSystemManager;
    private final AdminEzyPlatformBackupWriter ezyPlatformBackupWriter;
    /**
     * Null until a fetch succeeds. A later failed fetch leaves the earlier value in place.
     */
    private final AtomicReference<String> latestVersionRef = new AtomicReference<>();
    private final AtomicReference<String> latestJavaVersionRef = new AtomicReference<>();

    /**
     * One hour, in milliseconds.
     */
    private static final int UPDATE_PLATFORM_TIME_OUT = 3600000;

    /**
     * Runs on a separate named thread, so the caller neither waits for the fetch nor receives its
     * result.
     */
    public void cacheLatestPlatformVersionAsync() {
        Thread newThread = new Thread(this::cacheLatestPlatformVersion);
        newThread.setName("fetch-ezyplatform-latest-version");
        newThread.start();
    }

    public String cacheLatestPlatformVersion() {
        try {
            Map<String, String> response = httpClient.call(
                new GetRequest()
                    .setURL(marketUrlManager.getPlatformVersionNameUrl())
                    .setResponseType(Map.class)
            );
            latestVersionRef.set(response.get("version"));
            latestJavaVersionRef.set(response.get("javaVersion"));
        } catch (Exception e) {
            // Failures are logged at info level with only the exception class and message. The
            // cached values stay unchanged, and the fallback version is returned.
            logger.info(
                "can not get platform latest version due to: {} ({})",
                e.getClass().getName(),
                e.getMessage()
            );
        }
        return getLatestVersion();
    }

    public String getLatestVersion() {
        String latestVersion = latestVersionRef.get();
        return latestVersion != null
            ? latestVersion
            : environmentManager.getPlatformVersion();
    }

    public String getLatestJavaVersion() {
        return latestJavaVersionRef.get();
    }

    public boolean hasNewVersion() {
        // This is a plain string comparison, so any difference counts as a new version. For
        // example, a market version of 1.0.0 against an installed 1.0.1 still returns true.
        return !getLatestVersion().equals(
            environmentManager.getPlatformVersion()
        );
    }

    public String getDownloadedVersion() {
        return getDownloadedPlatformProperty("ezyplatform.version");
    }

    public String getDownloadedJavaVersion() {
        return getDownloadedPlatformProperty("java.version");
    }

    /**
     * Returns null when the downloaded properties file is absent or lacks the key.
     */
    private String getDownloadedPlatformProperty(String key) {
        File platformPropertiesFile = fileSystemManager
            .getNewEzyPlatformPropertiesFile();
        if (platformPropertiesFile.exists()) {
            Properties properties = propertiesFileReader.read(
                platformPropertiesFile
            );
            return properties.getProperty(key);
        }
        return null;
    }

    public void downloadPlatform() throws Exception {
        EzyFuture future = new EzyFutureTask();
        Thread newThread = new Thread(
            () -> {
                try {
                    doDownloadPlatform();
                    future.setResult(TRUE);
                } catch (Exception e) {
                    future.setException(e);
                }
            }
        );
        newThread.setName("download-ezyplatform");
        newThread.start();
        // The caller blocks on the future for at most one hour. This method does not stop the
        // worker thread.
        future.get(UPDATE_PLATFORM_TIME_OUT);
    }

    private void doDownloadPlatform() throws Exception {
        String latestVersion = getLatestVersion();
        logger.info("start download ezyplatform {}", latestVersion);
        // The manifest is fetched before the download, so a failure here stops the download from
        // starting.
        PackageManifest manifest = packageVerifierManager.getVerifier().fetchManifest(
            marketUrlManager.getMarketUrl(),
            "/api/v1/platforms/" + latestVersion + "/signature",
            PackageType.PLATFORM,
            PackageType.PLATFORM.getFixedPackageName(),
            latestVersion
        );
        String downloadFileUrl = marketUrlManager.getDownloadPlatformUrl(
            latestVersion
        );
        File uploadPlatformsFolder = fileSystemManager
            .getUploadPlatformsFolder();
        String fileName;
        try {
            fileName = httpClient.download(
                downloadFileUrl,
                uploadPlatformsFolder
            );
            logger.info("finished download ezyplatform {}", latestVersion);
        } catch (AccessDeniedException e) {
            // An access-denied error during download is reported as a permission error that names
            // the affected file.
            throw FilePermissionException.fromFileAction(
                new File(e.getFile()),
                "create/write/delete"
            );
        }
        File projectBundleFile = Paths.get(
            uploadPlatformsFolder.toString(),
            fileName
        ).toFile();
        try {
            // Verification comes before unzipping, so a bundle that fails verification is never
            // unpacked.
            PackageManifests.verifyFile(manifest, projectBundleFile);
            logger.info("unzip ezyplatform {}", latestVersion);
            unzipFile(uploadPlatformsFolder, projectBundleFile);
        } catch (InvalidPackageSignatureException e) {
            throw e;
        } catch (Exception e) {
            logger.info("unzip ezyplatform {} failed", latestVersion, e);
            deleteFolder(fileSystemManager.getNewEzyPlatformFolder());
            throw e;
        } finally {
            logger.info("delete ezyplatform update bundle");
            // The downloaded bundle is deleted in every outcome.
            deleteFile(projectBundleFile);
        }
    }

    public void installPlatform() throws Exception {
        EzyFuture future = new EzyFutureTask();
        Thread newThread = new Thread(
            () -> {
                try {
                    doInstallPlatform();
                    future.setResult(TRUE);
                } catch (Exception e) {
                    future.setException(e);
                }
            }
        );
        newThread.setName("install-ezyplatform");
        newThread.start();
        future.get(UPDATE_PLATFORM_TIME_OUT);
    }

    public void prepareToInstallPlatform() throws Exception {
        logger.info("backup platform");
        // The backup runs before the scripts are replaced, so it captures the home folder's
        // update.sh and tools before they are overwritten.
        ezyPlatformBackupWriter.backup();

        logger.info("replace update scripts");
        replaceUpdateToolsAndScripts();
    }

    private void doInstallPlatform() throws Exception {
        prepareToInstallPlatform();

        logger.info("run update script");
        bash.run(UPDATE);
    }

    /**
     * Missing entries are skipped. Files are moved into the home folder, and directories are
     * copied to the same relative path under it.
     */
    private void replaceUpdateToolsAndScripts() {
        File homeFolder = fileSystemManager.getEzyHomePath();
        File ezyPlatformFolder = fileSystemManager.getNewEzyPlatformFolder();
        for (String fileOrFolder : TOOLS_AND_SCRIPT_PATHS) {
            File file = Paths.get(
                ezyPlatformFolder.toString(),
                fileOrFolder
            ).toFile();
            if (!file.exists()) {
                continue;
            }
            if (file.isFile()) {
                moveFile(file, homeFolder);
            } else {
                copyFolder(
                    file,
                    Paths.get(homeFolder.toString(), fileOrFolder).toFile()
                );
            }
        }
    }
}
