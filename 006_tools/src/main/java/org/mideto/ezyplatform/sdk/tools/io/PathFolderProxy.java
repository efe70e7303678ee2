/*
 * Wraps a folder path and either mirrors its tree into another folder or lists the jar files
 * beneath it. copyTo walks the whole tree, recreating folders and copying files through
 * PathFileProxy. The jar lookups also walk recursively and return nothing for a missing folder.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.sdk.tools.extractor.LibExtractor;

@AllArgsConstructor
public class PathFolderProxy {

    private final Path path;

    /**
     * Creates all missing ancestor folders; on failure it prints to stderr and rethrows as
     * IllegalStateException, and it does nothing for null or an existing folder.
     */
    public static void createFolder(Path folder) {
        if (folder != null && !Files.exists(folder)) {
            try {
                Files.createDirectories(folder);
            } catch (IOException e) {
                System.err.println(
                    "Can not create directory: " +
                        folder + ", please check your permission"
                );
                throw new IllegalStateException(e);
            }
        }
    }

    public void copyTo(
        String targetFolder,
        Predicate<Path> filter,
        Consumer<Path> copiedCallback
    ) {
        // A missing source folder copies nothing and never invokes the callback.
        if (!Files.exists(path)) {
            return;
        }
        try (
            Stream<Path> stream = Files.walk(path)
        ) {
            // The filter sees both folders and files, including the source root itself.
            stream.filter(filter)
                .forEach(filePath -> {
                    // Swaps the source prefix for targetFolder by string length, e.g. source
                    // /a/src, file /a/src/x/y.txt and target /b give /b/x/y.txt, and the root
                    // itself maps to /b.
                    String targetFilePath =
                        targetFolder + filePath.toString().substring(
                            path.toString().length()
                        );
                    Path toPath = Paths.get(targetFilePath);
                    if (Files.isRegularFile(filePath)) {
                        new PathFileProxy(filePath).copyTo(toPath);
                        // The callback receives the source path, and only for copied regular
                        // files.
                        copiedCallback.accept(filePath);
                    } else {
                        createFolder(toPath);
                    }
                });
        } catch (IOException e) {
            throw new IllegalStateException(
                "Can not copy folder: " + path + " to " + targetFolder +
                    ", please check your permission",
                e
            );
        }
    }

    /**
     * Names are reduced by LibExtractor.extractLibName and collected into a set, so jars that
     * reduce to the same name collapse into one entry.
     */
    public Set<String> getJavaLibOnlyNames() {
        return getJavaLibNames().keySet().stream()
            .map(LibExtractor::extractLibName)
            .collect(Collectors.toSet());
    }

    public Map<String, Path> getJavaLibNames() {
        if (!Files.exists(path)) {
            return Collections.emptyMap();
        }
        try (
            Stream<Path> stream = Files.walk(this.path)
        ) {
            // Keyed by file name, so two jars with the same name in different subfolders make
            // toMap throw; the catch below reports that and rethrows it wrapped.
            return stream
                .filter(Files::isRegularFile)
                .filter(it -> it.getFileName().toString().endsWith(".jar"))
                .collect(Collectors.toMap(it -> it.getFileName().toString(), it -> it));
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(
                "can not get java libs in " + path + ": " + e.getMessage() +
                    ", please check your permission"
            );
            throw new IllegalStateException(e);
        }
    }
}
