/*
 * Unchecked exception raised when a file or folder cannot be created; it can carry the underlying
 * cause.
 */
package org.mideto.ezyplatform.cli.exception;

import java.io.File;

public class FileCreationException extends RuntimeException {

    private static final long serialVersionUID = -4099297719985254200L;

    public FileCreationException(File folder) {
        // The noun comes from isFile(), which is false for a path that does not exist yet, so a
        // missing file is reported as a folder.
        super(
            "can not create " + (folder.isFile() ? "file" : "folder") +
            ", please check your permission"
        );
    }

    public FileCreationException(File folder, Exception e) {
        super(
            "can not create " + (folder.isFile() ? "file" : "folder") +
            ", please check your permission",
            e
        );
    }
}
