// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;

public final class EzyDirectories {

    private EzyDirectories() {}

    /**
     * Deletes the folder with everything inside it, children first. Each deleted file or folder
     * is passed to onDeleted.
     */
    public static void deleteFolder(File folder, Consumer<File> onDeleted) throws IOException {
        if (!folder.exists() && !Files.isSymbolicLink(folder.toPath())) {
            return;
        }
        // A link is deleted itself, never the folder it points to.
        boolean realFolder = folder.isDirectory() && !Files.isSymbolicLink(folder.toPath());
        File[] children = realFolder ? folder.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFolder(child, onDeleted);
            }
        }
        Files.delete(folder.toPath());
        onDeleted.accept(folder);
    }
}
