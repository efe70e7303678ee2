/*
 * Compares each selected installed module with the market's latest version and stages newer ones
 * for the separate run-update command. handle gathers targets keyed by module name. For each
 * target it clears upload/modules and calls updateModule, which checks versions, downloads and
 * verifies the archive, extracts it and hands the extracted folder to stageModuleFiles. The
 * upload/modules folder is reused for every module and cleared at the end. Staged files go to
 * upload/platforms/ezyplatform, the same folder UpdatePlatformCommandHandler deletes before its
 * own download.
 */
package org.mideto.ezyplatform.cli.handler;

import com.tvd12.ezyfox.io.EzyStrings;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.cli.Command;
import org.mideto.ezyplatform.cli.arguments.Arguments;
import org.mideto.ezyplatform.cli.arguments.UpdateModulesArguments;
import org.mideto.ezyplatform.cli.constant.CliConstants;
import org.mideto.ezyplatform.cli.io.CliFolderProxy;
import org.mideto.ezyplatform.cli.io.CliMarketClient;
import org.mideto.ezyplatform.cli.manager.CliModuleManager;
import org.mideto.ezyplatform.data.FileItem;
import org.mideto.ezyplatform.io.FolderProxy;
import org.mideto.ezyplatform.io.ZipFileProxy;
import org.mideto.ezyplatform.signature.PackageManifest;
import org.mideto.ezyplatform.signature.PackageManifests;
import org.mideto.ezyplatform.util.Versions;

/**
 * Updates locally installed modules to their latest version fetched from the
 * market.
 *
 * <p>For every target module the handler downloads the latest module archive
 * from the market, verifies it against the package manifest, extracts it and
 * stages the module files under {@code upload/platforms/ezyplatform}.
 */
public class UpdateModulesCommandHandler extends AbstractCommandHandler<UpdateModulesArguments> {

    /**
     * Jar files are left out of the list written to update-files.txt.
     */
    private static final String FILE_EXTENSION_JAR = ".jar";

    @Override
    public void handle(UpdateModulesArguments args) throws Exception {
        List<String> moduleTypes = args.getModuleTypes();
        String moduleName = args.getModuleName();
        boolean verbose = args.isVerbose();
        CliMarketClient marketClient = CliMarketClient.getInstance();
        // Market settings are read once and reused for every module in the run.
        String platformVersion = marketClient.readPlatformVersion();
        String marketUrl = marketClient.readMarketUrl();
        String platformKey = marketClient.readPlatformKey();
        String marketAccessToken = marketClient.readMarketAccessToken();
        Map<String, List<String>> targets = collectTargets(moduleTypes, moduleName);
        // total counts distinct module names, not name-type pairs: a web-plugin and a theme both
        // named foo make one target and one download.
        int total = targets.size();
        if (total == 0) {
            println("No module to update");
            return;
        }
        println("Found " + total + " module(s) to update");
        // A relative path, so it resolves against the working directory.
        File uploadModulesFolder = Paths.get("upload/modules").toFile();
        FolderProxy.mkdirs(uploadModulesFolder);
        int updatedCount = 0;
        int skippedCount = 0;
        int failedCount = 0;
        try {
            int i = 0;
            for (Map.Entry<String, List<String>> target : targets.entrySet()) {
                String name = target.getKey();
                List<String> types = target.getValue();
                String progress = "[" + (++i) + "/" + total + "] ";
                // Cleared before each module so files from the previous download or extraction
                // cannot mix with this one.
                FolderProxy.clearFolder(uploadModulesFolder);
                try {
                    boolean updated = updateModule(
                        marketClient, types, name, platformVersion, marketUrl,
                        platformKey, marketAccessToken, uploadModulesFolder, verbose, progress
                    );
                    if (updated) {
                        updatedCount++;
                    } else {
                        skippedCount++;
                    }
                } catch (Exception e) {
                    failedCount++;
                    println(progress + "Update " + name + " (" + String.join(", ", types) + ") failed: "
                        + e.getClass().getName() + " (" + e.getMessage() + ")");
                }
            }
        } finally {
            // Runs even if an error escapes the loop, so no downloads remain in upload/modules.
            FolderProxy.clearFolder(uploadModulesFolder);
        }
        // For example, 5 targets with 2 updated, 2 skipped and 1 failed print "Updated 2/5
        // module(s), 2 already up to date, 1 failed".
        println(
            "Updated " + updatedCount + "/" + total + " module(s)"
                + (skippedCount > 0 ? ", " + skippedCount + " already up to date" : "")
                + (failedCount > 0 ? ", " + failedCount + " failed" : "")
        );
        // The run-update hint is printed only when at least one module was staged.
        if (updatedCount > 0) {
            println(
                "Please run \"" + Command.RUN_UPDATE.getName()
                    + "\" to restart admin/web/socket and apply the update(s)"
            );
        }
    }

    /**
     * Resolves the modules to update, grouping module types by module name.
     * When {@code moduleName} is blank every installed module of the given
     * types is included; otherwise only the given module.
     */
    private Map<String, List<String>> collectTargets(
        List<String> moduleTypes,
        String moduleName
    ) {
        // Insertion order is kept, so modules are processed in the order they are first met while
        // walking moduleTypes.
        Map<String, List<String>> targets = new LinkedHashMap<>();
        for (String moduleType : moduleTypes) {
            // With a named module, every given type is paired with that name; parse has already
            // checked that the module exists for the chosen type.
            List<String> moduleNames = EzyStrings.isBlank(moduleName)
                ? CliFolderProxy.getModuleNamesByModuleType(moduleType)
                : Collections.singletonList(moduleName);
            for (String name : moduleNames) {
                targets.computeIfAbsent(name, k -> new ArrayList<>())
                    .add(moduleType);
            }
        }
        return targets;
    }

    /**
     * Updates a single module to its latest version. Modules sharing the same
     * name (e.g. a web plugin and a theme) are updated from a single download.
     *
     * @return true when the module has been updated
     */
    private boolean updateModule(
        CliMarketClient marketClient,
        List<String> moduleTypes,
        String moduleName,
        String platformVersion,
        String marketUrl,
        String platformKey,
        String marketAccessToken,
        File uploadModulesFolder,
        boolean verbose,
        String progress
    ) throws Exception {
        // A blank version counts as not on the market and is tallied as skipped. A fetch error is
        // thrown and tallied as failed.
        String latestVersion = fetchLatestModuleVersion(marketClient, moduleName, marketUrl);
        if (EzyStrings.isBlank(latestVersion)) {
            println(
                progress + moduleName + " (" + String.join(", ", moduleTypes)
                    + ") is not available on the market"
            );
            return false;
        }
        List<String> outdatedModuleTypes = new ArrayList<>();
        for (String moduleType : moduleTypes) {
            // Each type is checked on its own, so one type sharing a name can be current while
            // another is outdated.
            String currentVersion = CliModuleManager.getInstance()
                .readModuleVersion(moduleType, moduleName);
            // A missing or blank installed version always counts as outdated. Otherwise the type
            // is current when compareVersions reports it as not older than the latest version.
            if (EzyStrings.isNotBlank(currentVersion)
                && Versions.compareVersions(currentVersion, latestVersion) >= 0) {
                println(
                    progress + moduleName + " (" + moduleType
                        + ") is already up to date (version " + currentVersion + ")"
                );
                continue;
            }
            outdatedModuleTypes.add(moduleType);
        }
        // When every type is current, nothing is downloaded and the name is tallied as skipped.
        if (outdatedModuleTypes.isEmpty()) {
            return false;
        }
        println(
            progress + "Downloading " + moduleName
                + " (" + String.join(", ", outdatedModuleTypes) + ") " + latestVersion + "..."
        );
        // The manifest for the latest version is fetched first; its own version then drives the
        // download and is what the file is verified against.
        PackageManifest manifest = marketClient.fetchModuleManifest(
            moduleName, latestVersion, marketUrl
        );
        String fileName = marketClient.downloadModule(
            moduleName, manifest.getVersion(), platformVersion, marketUrl,
            platformKey, marketAccessToken, uploadModulesFolder
        );
        File projectBundleFile = Paths.get(uploadModulesFolder.toString(), fileName).toFile();
        // Thrown rather than returned, so handle counts the module as failed.
        if (!projectBundleFile.exists()) {
            throw new IllegalStateException("file not found after download");
        }
        // Verification runs before extraction, so an archive that fails it is never unpacked, and
        // the exception counts the module as failed.
        PackageManifests.verifyFile(manifest, projectBundleFile);
        if (verbose) {
            println(progress + "Extracting " + fileName + "...");
        }
        ZipFileProxy.unzipFile(uploadModulesFolder, projectBundleFile);
        // The archive is expected to hold a top-level folder named after the module. When it does
        // not, staging is skipped and the module still counts as updated.
        File projectFolder = Paths.get(uploadModulesFolder.toString(), moduleName).toFile();
        if (projectFolder.exists()) {
            stageModuleFiles(projectFolder);
        }
        // One success line is printed per outdated type, though all of them came from a single
        // download.
        for (String moduleType : outdatedModuleTypes) {
            println(
                progress + moduleName + " (" + moduleType
                    + ") " + latestVersion + " updated successfully"
            );
        }
        return true;
    }

    /**
     * Records the extracted module files (excluding hidden files and jar files)
     * in update-files.txt and moves the extracted module into the ezyplatform
     * update folder.
     */
    private void stageModuleFiles(File projectFolder) {
        // Relative paths of the extracted items, skipping hidden files and .jar files, form the
        // list recorded for the update step.
        List<String> inclusiveFiles = FolderProxy
            .listFileItems(
                projectFolder,
                3,
                FolderProxy
                    .isNotHiddenFilePredicate()
                    .and(FolderProxy.fileHasNotExtensionPredicate(FILE_EXTENSION_JAR))
            )
            .stream()
            .map(FileItem::getRelativePath)
            .collect(Collectors.toList());
        // With nothing to record, the extracted folder stays in upload/modules, where handle
        // clears it.
        if (inclusiveFiles.isEmpty()) {
            return;
        }
        File platformFolder = Paths.get(
            "upload/platforms",
            "ezyplatform"
        ).toFile();
        FolderProxy.mkdirs(platformFolder);
        File updateFilesFile = Paths.get(
            platformFolder.toString(),
            "update-files.txt"
        ).toFile();
        // The list is written to update-files.txt in the staging folder before the module's files
        // are moved into that same folder.
        FolderProxy.writeDistinctLines(updateFilesFile, inclusiveFiles);
        // The extracted folder is copied into the staging folder and removed from upload/modules.
        FolderProxy.copyAndDeleteFolder(projectFolder, platformFolder);
    }

    /**
     * Every exception is rethrown unchecked, so an unreachable market counts the module as failed
     * rather than unknown.
     */
    private String fetchLatestModuleVersion(
        CliMarketClient marketClient,
        String moduleName,
        String marketUrl
    ) {
        try {
            return marketClient.getLatestModuleVersion(moduleName, marketUrl);
        } catch (Exception e) {
            // The original exception is kept as the cause and its message is reused.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public Arguments parse(String string) {
        // A null argument string is treated like an empty one.
        String trimmed = string == null ? "" : string.trim();
        if (EzyStrings.isBlank(trimmed)) {
            return new UpdateModulesArguments("all", "", false);
        }
        // Examples: "" or "-v" select all types, the second verbosely; "theme" selects every
        // theme; "web-plugin foo -v" selects foo verbosely. Tokens after those read are ignored,
        // so "-v foo" sets verbose but drops foo.
        String[] strs = trimmed.split("\\s+");
        int index = 0;
        String moduleType = "all";
        String moduleName = "";
        boolean verbose = false;
        // A first token other than -v must be all or a known module type.
        if (!strs[0].equals("-v")) {
            moduleType = strs[0];
            if (!moduleType.equals("all") && !CliConstants.MODULE_TYPES.contains(moduleType)) {
                throw new IllegalArgumentException(
                    "Module type must be in all|" + String.join("|", CliConstants.MODULE_TYPES)
                );
            }
            index = 1;
        }
        if (index < strs.length) {
            if (strs[index].equals("-v")) {
                verbose = true;
            } else {
                moduleName = strs[index];
                index++;
                // -v is honored only directly after the module name.
                verbose = index < strs.length && strs[index].equals("-v");
            }
        }
        // A name alone is ambiguous across types, so a name with all is rejected.
        if (!EzyStrings.isBlank(moduleName) && moduleType.equals("all")) {
            throw new IllegalArgumentException(
                "Please specify a module type: \""
                    + Command.UPDATE_MODULES
                    + " <admin-plugin|web-plugin|theme|socket-plugin|socket-app> "
                    + moduleName
                    + "\""
            );
        }
        // The module must already be installed under the chosen type, so this command never
        // installs new modules.
        if (!EzyStrings.isBlank(moduleName) && !CliFolderProxy.containsModule(moduleType, moduleName)) {
            throw new IllegalArgumentException("Module: " + moduleName + " not found");
        }
        return new UpdateModulesArguments(moduleType, moduleName, verbose);
    }
}
