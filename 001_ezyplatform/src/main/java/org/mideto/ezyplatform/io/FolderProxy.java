package org.mideto.ezyplatform.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.mideto.ezyplatform.data.FileItem;

/**
 * File and folder helpers. Every failure is thrown as an UncheckedIOException that keeps the
 * original IOException (for example an AccessDeniedException) as its cause.
 */
public final class FolderProxy {

    private FolderProxy() {
    }

    /**
     * Creates the folder itself only; its parent must exist. An existing folder is left as is.
     */
    public static void mkdir(File folder) {
        if (folder.exists()) {
            return;
        }
        try {
            Files.createDirectory(folder.toPath());
        } catch (FileAlreadyExistsException e) {
            // created meanwhile by someone else
        } catch (IOException e) {
            throw new UncheckedIOException("can not create folder: " + folder, e);
        }
    }

    /**
     * Creates the folder and any missing parents.
     */
    public static void mkdirs(File folder) {
        try {
            Files.createDirectories(folder.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException("can not create folder: " + folder, e);
        }
    }

    /**
     * Creates an empty file, and its missing parent folders, unless the file exists already; an
     * existing file keeps its content.
     */
    public static void createNewFile(File file) {
        if (file.exists()) {
            return;
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
        try {
            Files.createFile(file.toPath());
        } catch (FileAlreadyExistsException e) {
            // created meanwhile by someone else
        } catch (IOException e) {
            throw new UncheckedIOException("can not create file: " + file, e);
        }
    }

    /**
     * Direct sub folders, hidden ones left out, sorted by name. A missing folder gives an empty
     * list.
     */
    public static List<File> listFolders(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return Collections.emptyList();
        }
        return Arrays.stream(files)
            .filter(File::isDirectory)
            .filter(it -> !it.isHidden())
            .sorted(Comparator.comparing(File::getName))
            .collect(Collectors.toList());
    }

    /**
     * Deletes the folder with everything in it. Symbolic links inside are removed, not followed.
     * A missing folder is a no-op.
     */
    public static void deleteFolder(File folder) {
        Path path = folder.toPath();
        if (!Files.exists(path) && !Files.isSymbolicLink(path)) {
            return;
        }
        try {
            Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
                    throws IOException {
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException e)
                    throws IOException {
                    if (e != null) {
                        throw e;
                    }
                    Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException("can not delete folder: " + folder, e);
        }
    }

    /**
     * Empties the folder but keeps it. A missing folder is a no-op.
     */
    public static void clearFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteFolder(file);
        }
    }

    /**
     * A missing file is a no-op.
     */
    public static void deleteFile(File file) {
        try {
            Files.deleteIfExists(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException("can not delete file: " + file, e);
        }
    }

    /**
     * Copies one file to the given path, creating missing parent folders and replacing an existing
     * file.
     */
    public static void copyFile(File from, File to) {
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("can not copy file: " + from + " to: " + to, e);
        }
    }

    /**
     * Merges the content of from into to: for example from "a" with "a/b/c.txt" writes
     * "to/b/c.txt". Folders are created as needed, existing files are replaced and other files in
     * to stay. A missing from is a no-op.
     */
    public static void copyFolder(File from, File to) {
        Path source = from.toPath();
        if (!Files.exists(source)) {
            return;
        }
        Path target = to.toPath();
        List<Path> paths;
        // Listed before copying, so copying into a folder under from cannot feed the walk.
        try (Stream<Path> stream = Files.walk(source)) {
            paths = stream.collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException("can not read folder: " + from, e);
        }
        for (Path path : paths) {
            Path targetPath = target.resolve(source.relativize(path).toString());
            if (Files.isDirectory(path)) {
                mkdirs(targetPath.toFile());
            } else {
                copyFile(path.toFile(), targetPath.toFile());
            }
        }
    }

    /**
     * copyFolder, then deletes from.
     */
    public static void copyAndDeleteFolder(File from, File to) {
        copyFolder(from, to);
        deleteFolder(from);
    }

    /**
     * Moves the file into the folder under the same name, replacing a file there. The folder is
     * created if missing.
     */
    public static void moveFile(File file, File intoFolder) {
        mkdirs(intoFolder);
        Path target = intoFolder.toPath().resolve(file.getName());
        try {
            Files.move(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(
                "can not move file: " + file + " to: " + intoFolder, e
            );
        }
    }

    public static void writeDistinctLines(File file, String line) {
        writeDistinctLines(file, Collections.singletonList(line));
    }

    /**
     * Appends, in order, each line that the file does not hold yet; the file and its folders are
     * created if missing. Null and empty lines are skipped, and each line written ends with '\n'.
     */
    public static void writeDistinctLines(File file, Collection<String> lines) {
        createNewFile(file);
        Path path = file.toPath();
        try {
            String content = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            Set<String> existingLines = new HashSet<>(Arrays.asList(content.split("\r?\n")));
            StringBuilder builder = new StringBuilder();
            // A last line without its newline gets one, so the first new line starts apart.
            if (!content.isEmpty() && !content.endsWith("\n")) {
                builder.append('\n');
            }
            boolean changed = false;
            for (String line : lines) {
                if (line != null && !line.isEmpty() && existingLines.add(line)) {
                    builder.append(line).append('\n');
                    changed = true;
                }
            }
            if (changed) {
                Files.write(
                    path,
                    builder.toString().getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.APPEND
                );
            }
        } catch (IOException e) {
            throw new UncheckedIOException("can not write lines to file: " + file, e);
        }
    }

    /**
     * Lists, sorted by name, the entries that pass the filter down to maxDepth levels below root
     * (its children are level 1): every file at level maxDepth or above, and the folders at level
     * maxDepth. A folder above that level is entered instead of listed, and one that fails the
     * filter is skipped with its content. So a module bundle listed with maxDepth 3 gives items
     * such as "web/plugins/my-plugin", which the installer replaces as a whole. A missing root, or
     * a maxDepth below 1, gives an empty list.
     */
    public static List<FileItem> listFileItems(
        File root,
        int maxDepth,
        Predicate<File> filter
    ) {
        List<FileItem> answer = new ArrayList<>();
        if (maxDepth >= 1) {
            addFileItems(root, "", 1, maxDepth, filter, answer);
        }
        return answer;
    }

    private static void addFileItems(
        File folder,
        String relativeFolder,
        int depth,
        int maxDepth,
        Predicate<File> filter,
        List<FileItem> answer
    ) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparing(File::getName));
        for (File file : files) {
            if (!filter.test(file)) {
                continue;
            }
            String relativePath = relativeFolder + file.getName();
            if (file.isDirectory() && depth < maxDepth) {
                addFileItems(file, relativePath + "/", depth + 1, maxDepth, filter, answer);
            } else {
                answer.add(new FileItem(relativePath));
            }
        }
    }

    /**
     * Hidden as File.isHidden says: on Linux and macOS, a name starting with '.'.
     */
    public static Predicate<File> isNotHiddenFilePredicate() {
        return file -> !file.isHidden();
    }

    /**
     * Rejects regular files whose name ends with the extension, ignoring case; folders pass.
     * Pass the extension with its dot, such as ".jar".
     */
    public static Predicate<File> fileHasNotExtensionPredicate(String extension) {
        String lowercaseExtension = extension.toLowerCase(Locale.ENGLISH);
        return file -> !(
            file.isFile()
                && file.getName().toLowerCase(Locale.ENGLISH).endsWith(lowercaseExtension)
        );
    }

    /**
     * The part of fullPath below rootPath, for example "web/plugins/a" for "upload/x/web/plugins/a"
     * under "upload/x". Both are made absolute first, so they may be given in different forms.
     */
    public static File subpath(File fullPath, File rootPath) {
        Path root = rootPath.toPath().toAbsolutePath().normalize();
        Path full = fullPath.toPath().toAbsolutePath().normalize();
        return root.relativize(full).toFile();
    }
}
