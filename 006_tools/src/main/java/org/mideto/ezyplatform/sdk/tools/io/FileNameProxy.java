/*
 * Resolves a folder's own name from a path, and uses the current working directory when no module
 * folder is given.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class FileNameProxy {

    private FileNameProxy() {
    }

    public static String extractCurrentFolderName() {
        return extractFileName(new File("").toString());
    }

    public static String extractFileName(String projectFolder) {
        return extractFileName(Paths.get(projectFolder));
    }

    /**
     * The path is made absolute but not normalized, so a trailing '.' (as in /work/app/.) yields
     * '.', and the parent's name, app, is used instead.
     */
    public static String extractFileName(Path projectFolder) {
        Path absolutePath = projectFolder.toAbsolutePath();
        String answer = absolutePath.getFileName().toString();
        if (answer.equals(".")) {
            answer = absolutePath
                .getParent()
                .getFileName()
                .toString();
        }
        return answer;
    }

    public static String getModuleFolderName(String module) {
        return module != null
            ? module
            : FileNameProxy.extractCurrentFolderName();
    }
}
