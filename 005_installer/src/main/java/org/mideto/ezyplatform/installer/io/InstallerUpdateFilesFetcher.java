/*
 * Reads the set of relative paths to update from update-files.txt in the upload folder. A missing
 * file yields an empty set, which makes install stop early.
 */
package org.mideto.ezyplatform.installer.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.mideto.ezyplatform.installer.io.InstallFolderProxy.getUpdateFilesPath;

public class InstallerUpdateFilesFetcher {

    private InstallerUpdateFilesFetcher() {
    }

    public static Set<String> getUpdateFiles() throws IOException {
        Path updateFilesPath = getUpdateFilesPath();
        if (!Files.exists(updateFilesPath)) {
            return Collections.emptySet();
        }
        try (Stream<String> stream =
                 Files.lines(updateFilesPath)) {
            // Blank lines and paths rejected by isInsideInstallFolder are dropped, and duplicates
            // collapse. The set has no defined order, so install's per-entry steps follow no fixed
            // order.
            return stream
                .filter(it -> !it.isEmpty())
                .filter(InstallerUpdateFilesFetcher::isInsideInstallFolder)
                .collect(Collectors.toSet());
        }
    }

    private static boolean isInsideInstallFolder(String updateFile) {
        try {
            // After normalize, a/../b becomes b and is kept, while a/../../x becomes ../x and is
            // dropped. An absolute path has a root and is dropped, and . becomes empty and is
            // dropped.
            Path path = Paths.get(updateFile).normalize();
            return path.getRoot() == null
                && !path.toString().isEmpty()
                && !path.startsWith("..");
        } catch (InvalidPathException e) {
            return false;
        }
    }
}
