/*
 * Resolves the installer's paths and provides the recursive delete and copy used to swap platform
 * files. Every getter goes through getFilePath, which prefers the path relative to the current
 * directory and falls back to a home directory. deleteFolder and copyFolder walk their trees with
 * an explicit stack. copyFolder maps each file to its destination with subpath and writes it
 * through copyFile, which creates any missing parents first.
 */
package org.mideto.ezyplatform.installer.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.mideto.ezyplatform.installer.constant.InstallerConstants.FILE_NEW_MODULES;
import static org.mideto.ezyplatform.installer.constant.InstallerConstants.FILE_UPDATE_FILES;
import static org.mideto.ezyplatform.installer.constant.InstallerConstants.FOLDER_LOGS;
import static org.mideto.ezyplatform.installer.constant.InstallerConstants.FOLDER_UPLOAD_EZYPLATFORM;
import static org.mideto.ezyplatform.installer.constant.InstallerConstants.PROPERTY_KEY_EZYPLATFORM_HOME;
import static org.mideto.ezyplatform.installer.constant.InstallerConstants.VARIABLE_EZYPLATFORM_HOME;

public class InstallFolderProxy {

    private InstallFolderProxy() {
    }

    public static Path getLogsFolder() {
        return getFilePath(FOLDER_LOGS);
    }

    public static Path getUpdateFilesPath() {
        return getFilePath(
            FOLDER_UPLOAD_EZYPLATFORM,
            FILE_UPDATE_FILES
        );
    }

    public static Path getNewModulesFilesPath() {
        return getFilePath(
            FOLDER_UPLOAD_EZYPLATFORM,
            FILE_NEW_MODULES
        );
    }

    public static Path getUploadEzyPlatformFolder() {
        return getFilePath(FOLDER_UPLOAD_EZYPLATFORM);
    }

    /**
     * An existing relative path wins. Otherwise home comes from the system property, then the
     * environment variable, named EZYPLATFORM_HOME, then from the same two sources for
     * ezyplatform.home. For example, with logs missing and home H, the result is H/logs. With no
     * home set, the missing relative path is returned.
     */
    public static Path getFilePath(String firstPath, String... paths) {
        Path path = Paths.get(firstPath, paths);
        if (!Files.exists(path)) {
            String homePath = System.getProperty(VARIABLE_EZYPLATFORM_HOME);
            if (homePath == null) {
                homePath = System.getenv(VARIABLE_EZYPLATFORM_HOME);
            }
            if (homePath == null) {
                homePath = System.getProperty(PROPERTY_KEY_EZYPLATFORM_HOME);
            }
            if (homePath == null) {
                homePath = System.getenv(PROPERTY_KEY_EZYPLATFORM_HOME);
            }
            if (homePath != null) {
                path = Paths.get(homePath, path.toString());
            }
        }
        return path;
    }

    /**
     * A directory with children is pushed back beneath its subdirectories, so it is revisited once
     * they are gone. For x holding file f and folder y, the pass over x deletes f, then y is
     * deleted, then x. A missing folder lists as null, so the call is a no-op.
     */
    public static void deleteFolder(Path folder) throws IOException {
        Deque<File> stack = new ArrayDeque<>();
        stack.push(folder.toFile());
        while (!stack.isEmpty()) {
            File parent = stack.pop();
            File[] fileList = parent.listFiles();
            if (fileList == null || fileList.length == 0) {
                Files.deleteIfExists(parent.toPath());
                continue;
            }
            stack.push(parent);
            for (File child : fileList) {
                if (child.isDirectory()) {
                    stack.push(child);
                } else {
                    Files.delete(child.toPath());
                }
            }
        }
    }

    /**
     * Only regular files are copied, each to its relative location under to. Directories appear
     * only as parents of copied files, so empty ones are not reproduced.
     */
    public static void copyFolder(Path from, Path to) throws IOException {
        if (!Files.exists(from)) {
            return;
        }
        Deque<File> stack = new ArrayDeque<>();
        stack.push(from.toFile());
        while (!stack.isEmpty()) {
            File parent = stack.pop();
            File[] fileList = parent.listFiles();
            if (fileList == null) {
                continue;
            }
            for (File child : fileList) {
                if (child.isDirectory()) {
                    stack.push(child);
                } else {
                    File toFile = Paths.get(
                        to.toString(),
                        subpath(
                            child.toPath(),
                            from
                        ).toString()
                    ).toFile();
                    copyFile(child.toPath(), toFile.toPath());
                }
            }
        }
    }

    public static void copyFile(Path from, Path to) throws IOException {
        createFileIfNotExists(to);
        // REPLACE_EXISTING is needed because the line above has just created the target.
        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
    }

    public static void createFileIfNotExists(Path file) throws IOException {
        if (!Files.exists(file)) {
            Path parentFile = file.getParent();
            if (parentFile != null && !Files.exists(parentFile)) {
                Files.createDirectories(parentFile);
            }
            Files.createFile(file);
        }
    }

    /**
     * Drops as many leading names as rootPath has: a/b/c/d.txt under a/b gives c/d.txt. fullPath
     * needs more names than rootPath, or Path.subpath throws.
     */
    public static Path subpath(Path fullPath, Path rootPath) {
        return fullPath.subpath(
            rootPath.getNameCount(),
            fullPath.getNameCount()
        );
    }
}
