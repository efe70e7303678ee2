/*
 * Wraps a source file path and copies that file to a target path, first creating the target's
 * parent folders and an empty target file. createFile is also used on its own to make sure a file
 * exists.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class PathFileProxy {

    private final Path path;

    /**
     * Does nothing for null or an existing path; any creation failure becomes an
     * IllegalStateException that does not carry the original cause.
     */
    public static void createFile(Path file) {
        if (file != null && !Files.exists(file)) {
            Path parent = file.getParent();
            PathFolderProxy.createFolder(parent);
            try {
                Files.createFile(file);
            } catch (Exception e) {
                throw new IllegalStateException(
                    "Can not create file: " +
                        file + ", please check your permission"
                );
            }
        }
    }

    public void copyTo(Path targetFile) {
        createFile(targetFile);
        try (
            FileInputStream inputStream = new FileInputStream(path.toFile());
            FileOutputStream outputStream = new FileOutputStream(targetFile.toFile())
        ) {
            int readBytes;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read signals end of stream; FileOutputStream
            // truncates the target, so any existing content is replaced.
            while ((readBytes = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readBytes);
            }
        } catch (IOException e) {
            throw new IllegalStateException(
                "Can not copy file: " + path + " to " + targetFile + ": " + e.getMessage()
                    + ", please check your permission"
            );
        }
    }
}
