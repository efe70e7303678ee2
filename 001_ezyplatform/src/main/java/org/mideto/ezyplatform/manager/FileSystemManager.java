package org.mideto.ezyplatform.manager;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.mideto.ezyplatform.io.FolderProxy;

/**
 * Files under the platform home. Every program runs with the home as its working directory, which
 * is where its settings are read from too.
 */
public interface FileSystemManager {

    File getEzyHomePath();

    String getEzyHomePathString();

    File concatWithEzyHome(Path path);

    /**
     * The path of a file under the home, as text, for example "/opt/platform/settings/a.txt" for
     * "settings/a.txt".
     */
    String concatWithEzyHome(String path);

    /**
     * The absolute path of the working directory. A static, so that the packages-to-scan providers
     * can call it before any bean exists.
     */
    static String readConfigAndGetEzyHomePathString() {
        return Paths.get("").toAbsolutePath().toString();
    }

    static File concatWithEzyHome(String ezyHome, String path) {
        return Paths.get(ezyHome, path).toFile();
    }

    /**
     * The module folders in a container folder under the home, such as "web/plugins": its direct
     * sub folders, hidden ones left out, sorted by name. A missing container gives an empty list.
     */
    static List<File> getModuleFolders(String ezyHome, String containerFolder) {
        return FolderProxy.listFolders(concatWithEzyHome(ezyHome, containerFolder));
    }
}
