/*
 * Installs one module from the market into the working directory. handle first skips a module that
 * is already present under any module type. It then reads the platform version, market URL, key
 * and access token, and downloads the latest package into upload/modules. Next it checks the
 * package against its manifest, unzips it and copies the extracted module folder onto the current
 * directory. The staging folder is emptied before and after each attempt.
 */
package org.mideto.ezyplatform.cli.handler;

import com.tvd12.ezyfox.io.EzyStrings;

import java.io.File;
import java.nio.file.Paths;

import lombok.NoArgsConstructor;

import org.mideto.ezyplatform.cli.Command;
import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.arguments.InstallModuleArguments;
import org.mideto.ezyplatform.cli.constant.CliConstants;
import org.mideto.ezyplatform.cli.io.CliFolderProxy;
import org.mideto.ezyplatform.cli.io.CliMarketClient;
import org.mideto.ezyplatform.io.FolderProxy;
import org.mideto.ezyplatform.io.ZipFileProxy;
import org.mideto.ezyplatform.signature.PackageManifest;
import org.mideto.ezyplatform.signature.PackageManifests;

@NoArgsConstructor
public class InstallModuleCommandHandler
    extends AbstractCommandHandler<InstallModuleArguments> {

    @Override
    public void handle(InstallModuleArguments args) throws Exception {
        String moduleName = args.getModuleName();
        // A name present under any module type counts as installed, and the command returns
        // without contacting the market.
        if (isModuleInstalled(moduleName)) {
            println(moduleName + " is already installed");
            return;
        }
        CliMarketClient marketClient = CliMarketClient.getInstance();
        String platformVersion = marketClient.readPlatformVersion();
        String marketUrl = marketClient.readMarketUrl();
        String platformKey = marketClient.readPlatformKey();
        String marketAccessToken = marketClient.readMarketAccessToken();

        File uploadModulesFolder = Paths.get("upload/modules").toFile();
        FolderProxy.mkdirs(uploadModulesFolder);
        // Starts from an empty staging folder so leftovers from an earlier run cannot be taken for
        // this download.
        FolderProxy.clearFolder(uploadModulesFolder);
        try {
            boolean verbose = args.isVerbose();
            if (verbose) {
                println("Downloading " + moduleName + "...");
            }
            // The manifest turns "latest" into a concrete version, which is used both for the
            // download and for verification.
            PackageManifest manifest = marketClient.fetchModuleManifest(
                moduleName,
                "latest",
                marketUrl
            );
            String fileName = marketClient.downloadModule(
                moduleName,
                manifest.getVersion(),
                platformVersion,
                marketUrl,
                platformKey,
                marketAccessToken,
                uploadModulesFolder
            );
            File projectBundleFile = Paths.get(
                uploadModulesFolder.toString(),
                fileName
            ).toFile();
            // A missing file ends the install with a message rather than an exception; the finally
            // block still clears staging.
            if (!projectBundleFile.exists()) {
                println(
                    "Install " + moduleName +
                    " failed: file not found after download"
                );
                return;
            }
            // verifyFile returns nothing, so a mismatch can only stop the install by throwing.
            // Verification happens before any file is extracted.
            PackageManifests.verifyFile(manifest, projectBundleFile);

            if (verbose) {
                println("Extracting " + fileName + "...");
            }
            ZipFileProxy.unzipFile(uploadModulesFolder, projectBundleFile);
            // Only a folder named exactly after the module is copied. Other extracted entries stay
            // in staging and are removed by the finally block.
            File projectFolder = Paths.get(
                uploadModulesFolder.toString(),
                moduleName
            ).toFile();
            if (projectFolder.exists()) {
                FolderProxy.copyFolder(projectFolder, new File("."));
            }
            println(moduleName + " installed successfully");
        } finally {
            // Runs on success, early return or exception, leaving the staging folder empty.
            FolderProxy.clearFolder(uploadModulesFolder);
        }
    }

    /**
     * True when a module folder with this name exists under any of the known module types.
     */
    private boolean isModuleInstalled(String moduleName) {
        return CliConstants.MODULE_TYPES
            .stream()
            .anyMatch(moduleType ->
                CliFolderProxy.containsModule(moduleType, moduleName)
            );
    }

    @Override
    public Arguments parse(String string) {
        String[] strs = string.split(" ");
        // An input of only spaces splits into zero tokens; for example, " " gives length 0. An
        // empty string gives one empty token, which the blank check below rejects.
        if (strs.length == 0) {
            throw new IllegalArgumentException(
                "Usage: \"" + Command.INSTALL + " <module name>\""
            );
        }

        String moduleName = strs[0].trim();
        if (EzyStrings.isBlank(moduleName)) {
            throw new IllegalArgumentException("Module name is required");
        }

        // Only the second token is checked for "-v"; any further tokens are ignored.
        boolean verbose = strs.length > 1 && strs[1].trim().equals("-v");

        return new InstallModuleArguments(moduleName, verbose);
    }
}
