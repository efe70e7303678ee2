package org.mideto.ezyplatform.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipFileProxy {

    private ZipFileProxy() {
    }

    /**
     * Extracts every entry under targetFolder (created if missing), replacing files that already
     * exist; other files in targetFolder stay. An entry whose path would land outside targetFolder,
     * through ".." or an absolute path, fails the call with an IOException before it is written;
     * entries before it stay extracted. A file keeps the unix mode its entry holds, if any.
     */
    @SuppressWarnings("unchecked")
    public static void unzipFile(File targetFolder, File zipFile) throws IOException {
        Path root = targetFolder.toPath().toAbsolutePath().normalize();
        Files.createDirectories(root);
        try (
            ZipFile zip = new ZipFile(zipFile);
            FileSystem zipEntries = FileSystems.newFileSystem(zipFile.toPath(), Collections.emptyMap())
        ) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path entryPath = root.resolve(entry.getName()).normalize();
                if (!entryPath.startsWith(root)) {
                    throw new IOException(
                        "zip entry: " + entry.getName() + " is outside of: " + targetFolder
                    );
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(entryPath);
                    continue;
                }
                // A file entry such as "." would replace targetFolder itself.
                if (entryPath.equals(root)) {
                    throw new IOException("invalid zip entry: " + entry.getName());
                }
                Files.createDirectories(entryPath.getParent());
                try (InputStream inputStream = zip.getInputStream(entry)) {
                    Files.copy(inputStream, entryPath, StandardCopyOption.REPLACE_EXISTING);
                }
                Object mode = Files.getAttribute(zipEntries.getPath(entry.getName()), "zip:permissions");
                if (mode != null && root.getFileSystem().supportedFileAttributeViews().contains("posix")) {
                    Files.setPosixFilePermissions(entryPath, (Set<PosixFilePermission>) mode);
                }
            }
        }
    }
}
