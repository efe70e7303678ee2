package org.mideto.ezyplatform.exception;

import java.io.File;

/**
 * The program may not do an action (such as "write") on a file of the platform home.
 */
public class FilePermissionException extends RuntimeException {

    public FilePermissionException(String message, Throwable cause) {
        super(message, cause);
    }

    public static FilePermissionException fromFileAction(File file, String action) {
        return fromFileAction(file, action, null);
    }

    public static FilePermissionException fromFileAction(
        File file,
        String action,
        Throwable cause
    ) {
        return new FilePermissionException(
            "no permission to " + action + " file: " + file,
            cause
        );
    }
}
