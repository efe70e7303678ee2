/*
 * Checks the market for a newer platform release; if there is one, it downloads, verifies and
 * unpacks it into upload/platforms. It then puts the new update scripts and tools in the working
 * directory so that run-update can apply the rest. A failed version check, a missing downloaded
 * file or a missing extracted folder ends the command with a printed message. Errors from the
 * manifest, download, verification or extraction calls propagate.
 */
package org.mideto.ezyplatform.cli.handler;

import com.tvd12.ezyfox.io.EzyStrings;

import java.io.File;
import java.nio.file.Paths;

import org.mideto.ezyplatform.cli.Command;
import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.arguments.EmptyArguments;
import org.mideto.ezyplatform.cli.io.CliMarketClient;
import org.mideto.ezyplatform.io.FolderProxy;
import org.mideto.ezyplatform.io.ZipFileProxy;
import org.mideto.ezyplatform.signature.PackageManifest;
import org.mideto.ezyplatform.signature.PackageManifests;

/**
 * Updates ezyplatform itself to the latest version provided by the market.
 *
 * <p>The new version is downloaded, verified against the package manifest and
 * extracted under {@code upload/platforms/ezyplatform}; the update tools and
 * scripts replace the current ones.
 */
public class UpdatePlatformCommandHandler extends AbstractCommandHandler<Arguments> {

    @Override
    public void handle(Arguments args) throws Exception {
        CliMarketClient marketClient = CliMarketClient.getInstance();
        String currentVersion = marketClient.readPlatformVersion();
        String marketUrl = marketClient.readMarketUrl();
        println("Checking for ezyplatform updates...");
        String latestVersion;
        try {
            latestVersion = marketClient.getLatestPlatformVersion(marketUrl);
        } catch (Exception e) {
            println(
                "Can not check for updates: "
                    + e.getClass().getName() + " (" + e.getMessage() + ")"
            );
            return;
        }
        if (EzyStrings.isBlank(latestVersion)) {
            println("Can not determine the latest ezyplatform version");
            return;
        }
        // Only exact string equality is tested here; any other pair of versions goes on to the
        // manifest step.
        if (EzyStrings.isNotBlank(currentVersion) && currentVersion.equals(latestVersion)) {
            println("ezyplatform is already up to date (version " + currentVersion + ")");
            return;
        }
        File uploadPlatformsFolder = Paths.get("upload/platforms").toFile();
        File newPlatformFolder = Paths.get(
            "upload/platforms",
            "ezyplatform"
        ).toFile();
        FolderProxy.mkdirs(uploadPlatformsFolder);
        // Removes the previous extraction, including anything update-modules staged there, so the
        // new bundle unpacks into an empty folder.
        FolderProxy.deleteFolder(newPlatformFolder);
        PackageManifest manifest = marketClient.fetchPlatformManifest(latestVersion, marketUrl);
        PackageManifests.validateNewerThan(manifest, currentVersion);
        println("Downloading ezyplatform " + latestVersion + "...");
        String fileName = marketClient.downloadPlatform(
            manifest.getVersion(), marketUrl, uploadPlatformsFolder
        );
        File bundleFile = Paths.get(uploadPlatformsFolder.toString(), fileName).toFile();
        if (!bundleFile.exists()) {
            println("Update failed: file not found after download");
            return;
        }
        // The archive is deleted whether verification and extraction succeed or throw.
        try {
            PackageManifests.verifyFile(manifest, bundleFile);
            println("Extracting ezyplatform " + latestVersion + "...");
            ZipFileProxy.unzipFile(uploadPlatformsFolder, bundleFile);
        } finally {
            FolderProxy.deleteFile(bundleFile);
        }
        // The bundle must contain a top-level ezyplatform folder; otherwise nothing is replaced.
        if (!newPlatformFolder.exists()) {
            println("Update failed: downloaded bundle is invalid");
            return;
        }
        println("Preparing update tools...");
        replaceUpdateToolsAndScripts(newPlatformFolder);
        println("ezyplatform updated to version " + latestVersion);
        println(
            "Please run \"" + Command.RUN_UPDATE.getName()
                + "\" to stop, replace and restart admin/web/socket"
        );
    }

    /**
     * Replaces the update tools (update.sh, update.bat, tools/) in the home
     * folder with the downloaded versions.
     */
    private void replaceUpdateToolsAndScripts(File newPlatformFolder) {
        // The home folder is the process working directory.
        File homeFolder = new File(".");
        for (String name : new String[]{"update.sh", "update.bat", "tools"}) {
            File fileOrFolder = Paths.get(newPlatformFolder.toString(), name).toFile();
            if (!fileOrFolder.exists()) {
                continue;
            }
            // Scripts are moved out of the extracted folder, while the tools directory is copied
            // and its source left in place.
            if (fileOrFolder.isFile()) {
                FolderProxy.moveFile(fileOrFolder, homeFolder);
            } else {
                FolderProxy.copyFolder(fileOrFolder, Paths.get(homeFolder.toString(), name).toFile());
            }
        }
    }

    @Override
    public Arguments parse(String string) {
        return EmptyArguments.getInstance();
    }
}
