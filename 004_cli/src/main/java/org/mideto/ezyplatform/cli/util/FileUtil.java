/*
 * Creates a file if it does not exist yet, turning the checked IOException into an unchecked
 * FileCreationException that carries the file and the cause.
 */
package org.mideto.ezyplatform.cli.util;

import com.tvd12.ezyfox.util.EzyFileUtil;

import java.io.File;
import java.io.IOException;

import org.mideto.ezyplatform.cli.exception.FileCreationException;

public final class FileUtil {

    private FileUtil() {
    }

    public static void createFile(
        File file
    ) {
        try {
            EzyFileUtil.createFileIfNotExists(file);
        } catch (IOException e) {
            throw new FileCreationException(file, e);
        }
    }
}
