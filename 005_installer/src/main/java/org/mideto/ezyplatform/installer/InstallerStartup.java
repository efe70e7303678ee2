/*
 * Applies an uploaded platform update: it reads the list of changed paths, stops the affected
 * targets through the cli script, replaces the listed folders and files, restarts the targets and
 * removes the upload folder. install runs the io helpers in a fixed order, with deletion after the
 * stop commands and copying after deletion. main brackets the run with history entries, and every
 * step and failure is recorded in the history file.
 */
package org.mideto.ezyplatform.installer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.mideto.ezyplatform.installer.constant.InstallerTargetType;

import static org.mideto.ezyplatform.installer.constant.InstallerTargetType.SOCKET;
import static org.mideto.ezyplatform.installer.constant.InstallerTargetType.WEB;
import static org.mideto.ezyplatform.installer.io.InstallFolderProxy.deleteFolder;
import static org.mideto.ezyplatform.installer.io.InstallFolderProxy.getNewModulesFilesPath;
import static org.mideto.ezyplatform.installer.io.InstallFolderProxy.getUploadEzyPlatformFolder;
import static org.mideto.ezyplatform.installer.io.InstallerBashRunner.runBashFile;
import static org.mideto.ezyplatform.installer.io.InstallerFilesUpdater.deleteCurrentFolders;
import static org.mideto.ezyplatform.installer.io.InstallerFilesUpdater.replaceNewFiles;
import static org.mideto.ezyplatform.installer.io.InstallerHistoryWriter.writeToHistory;
import static org.mideto.ezyplatform.installer.io.InstallerUpdateFilesFetcher.getUpdateFiles;
import static org.mideto.ezyplatform.installer.util.InstallerTargetTypesDetector.detect;

public class InstallerStartup {

    /**
     * Any Throwable from install becomes one history line with its class and message, after which
     * main returns normally.
     */
    public static void main(String[] args) {
        try {
            writeToHistory("start ezyplatform installation");
            install();
            writeToHistory("finish ezyplatform installation");
        } catch (Throwable e) {
            writeToHistory(
                "can not install ezyplatform, error: "
                    + e.getClass().getName()
                    + " (" + e.getMessage() + ")"
            );
        }
    }

    private static void install() throws Exception {
        Set<String> updateFiles = getUpdateFiles();
        // An absent or empty list ends the run before any target is stopped, and the upload folder
        // is kept.
        if (updateFiles.isEmpty()) {
            writeToHistory("there is no update files");
            return;
        }
        deleteNewModulesFile();
        Set<InstallerTargetType> targetTypes =
            detect(updateFiles);
        // A set holding all three types gets a bare stop. Otherwise socket and web are stopped
        // only when detected, while admin is stopped in every partial case.
        if (targetTypes.size() == 3) {
            writeToHistory("stop all targets");
            runBashFile("cli", "stop");
            writeToHistory("stop all targets successfully");
        } else {
            if (targetTypes.contains(SOCKET)) {
                writeToHistory("stop socket");
                runBashFile("cli", "stop socket");
                writeToHistory("stop socket successfully");
            }
            if (targetTypes.contains(WEB)) {
                writeToHistory("stop web");
                runBashFile("cli", "stop web");
                writeToHistory("stop web successfully");
            }
            writeToHistory("stop admin");
            runBashFile("cli", "stop admin");
            writeToHistory("stop admin successfully");
        }
        // Pauses three seconds after the stop scripts return and before deleting. Folders that
        // still fail to delete are retried by deleteCurrentFoldersOrWait.
        Thread.sleep(3000L);
        deleteCurrentFoldersOrWait(updateFiles);
        // Because copying runs after deletion, listed directories are rebuilt from the upload
        // rather than merged into their old content.
        replaceNewFiles(updateFiles);
        if (targetTypes.size() == 3) {
            writeToHistory("start all targets");
            runBashFile("cli", "start");
            writeToHistory("start all targets successfully");
        } else {
            // Start reverses the stop order: admin, then a three-second pause, then web and socket
            // when detected.
            writeToHistory("start admin");
            runBashFile("cli", "start admin");
            writeToHistory("start admin successfully");
            Thread.sleep(3000L);
            if (targetTypes.contains(WEB)) {
                writeToHistory("start web");
                runBashFile("cli", "start web");
                writeToHistory("start web successfully");
            }
            if (targetTypes.contains(SOCKET)) {
                writeToHistory("start socket");
                runBashFile("cli", "start socket");
                writeToHistory("start socket successfully");
            }
        }
        // Reached only when every earlier step succeeded, so a failure leaves the upload folder
        // and its update list in place.
        writeToHistory("delete ezyplatform installation folder");
        deleteFolder(getUploadEzyPlatformFolder());
    }

    private static void deleteNewModulesFile() throws IOException {
        Path newModulesFilesPath = getNewModulesFilesPath();
        if (Files.exists(newModulesFilesPath)) {
            Files.delete(newModulesFilesPath);
        }
    }

    /**
     * Retries only IOException. The first failure sets retryCount to 1, and the 31st makes it 31
     * and is rethrown, so at most 31 attempts run about one second apart.
     */
    private static void deleteCurrentFoldersOrWait(Set<String> updateFiles) throws Exception {
        int retryCount = 0;
        while (true) {
            try {
                deleteCurrentFolders(updateFiles);
                return;
            } catch (IOException e) {
                ++retryCount;
                if (retryCount > 30) {
                    throw e;
                }
                writeToHistory(
                    "delete current folders failed: "
                        + e.getClass().getName()
                        + " (" + e.getMessage() + "), retry count: "
                        + retryCount
                );
                Thread.sleep(1000L);
            }
        }
    }
}
