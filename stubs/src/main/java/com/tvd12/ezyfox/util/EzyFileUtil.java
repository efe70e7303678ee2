// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.util;

import java.io.File;
import java.io.IOException;

public final class EzyFileUtil {

    private EzyFileUtil() {}

    /**
     * The text after the last dot of the name, or an empty string when the name has no dot.
     */
    public static String getFileExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        return dotIndex < 0 ? "" : fileName.substring(dotIndex + 1);
    }

    /**
     * Creates the missing parent folders, then the empty file.
     */
    public static void createFileIfNotExists(File file) throws IOException {
        if (file.exists()) {
            return;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can not create folder: " + parent);
        }
        if (!file.createNewFile() && !file.exists()) {
            throw new IOException("can not create file: " + file);
        }
    }
}
