/*
 * Resolves paths against the working directory, which is read once when the instance is built, so
 * a later change of directory is not seen.
 */
package org.mideto.ezyplatform.manager;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The home is read once, when the manager is made.
 */
public class SimpleFileSystemManager implements FileSystemManager {

    private final String ezyHomePathString =
        FileSystemManager.readConfigAndGetEzyHomePathString();

    @Override
    public File getEzyHomePath() {
        return new File(ezyHomePathString);
    }

    @Override
    public String getEzyHomePathString() {
        return ezyHomePathString;
    }

    @Override
    public File concatWithEzyHome(Path path) {
        // Joins through the path's text. For example, home /opt/p with settings/a.txt gives
        // /opt/p/settings/a.txt.
        return Paths.get(ezyHomePathString, path.toString()).toFile();
    }

    @Override
    public String concatWithEzyHome(String path) {
        return Paths.get(ezyHomePathString, path).toString();
    }
}
