/*
 * Appends one timestamped line per call to logs/cli-history.txt, creating the folder and file on
 * demand. Every installer step reports through it.
 */
package org.mideto.ezyplatform.installer.io;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.util.Collections;

import static org.mideto.ezyplatform.installer.constant.InstallerConstants.FILE_CLI_HISTORY;
import static org.mideto.ezyplatform.installer.io.InstallFolderProxy.getLogsFolder;

public class InstallerHistoryWriter {

    private InstallerHistoryWriter() {
    }

    public static void writeToHistory(String message) {
        Path logsFolder = getLogsFolder();
        Path historyFile = Paths.get(logsFolder.toString(), FILE_CLI_HISTORY);
        try {
            if (!Files.exists(logsFolder)) {
                // createDirectory makes only the last level, so the parent of the logs folder must
                // already exist.
                Files.createDirectory(logsFolder);
            }
            if (!Files.exists(historyFile)) {
                Files.createFile(historyFile);
            }
            // The timestamp is LocalDateTime's ISO form without a zone, and Files.write adds a
            // line separator after the line.
            String line = LocalDateTime.now() + ": " + message;
            Files.write(
                historyFile,
                Collections.singletonList(line),
                StandardOpenOption.APPEND
            );
        } catch (Exception e) {
            // Any failure, including the creation steps above, becomes an IllegalStateException
            // without the original cause.
            throw new IllegalStateException(
                "Can not write history to " + historyFile
                    + ", please check your permission"
            );
        }
    }
}
