/*
 * Reads text lines from classpath resources or files, finds a Maven project's pom.xml, and groups
 * the pom.xml files of a project folder and its direct subfolders by module type. getInputstream
 * feeds readLines, and readContentLines filters what readLines returns. getPomFiles feeds
 * getInclusivePomFileMap, which keeps only the requested module types.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.mideto.ezyplatform.sdk.tools.data.ModuleType;
import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;

public final class FileProxy {

    private FileProxy() {
    }

    /**
     * Drops empty lines and lines whose first non-blank character is '#', while whitespace-only
     * lines stay. Any failure gives an empty list, such as a missing file that surfaces as
     * IllegalStateException from readLines.
     */
    public static List<String> readContentLines(String filePath) {
        try {
            return readLines(filePath)
                .stream()
                .filter(it -> it.length() > 0
                    && !it.trim().startsWith("#"))
                .collect(Collectors.toList());
        } catch (Exception ignored) {
            return Collections.emptyList();
        }
    }

    @SuppressWarnings("VulnerableCodeUsages")
    public static List<String> readLines(String filePath) {
        try (BufferedReader reader
                 = new BufferedReader(
                new InputStreamReader(
                    getInputstream(filePath)
                )
            )) {
            List<String> lines = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            // I/O errors are rethrown unchecked, including a path that is found nowhere.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The lookup tries the name relative to this class's package on the classpath, then the same
     * name from the classpath root, then the file system. Opening the file throws if it is absent,
     * so the result is never null.
     */
    public static InputStream getInputstream(String filePath) throws IOException {
        InputStream inputStream =
            FileProxy.class.getResourceAsStream(filePath);
        if (inputStream == null) {
            inputStream = FileProxy.class.getResourceAsStream(
                '/' + filePath
            );
        }
        if (inputStream == null) {
            inputStream = Files.newInputStream(
                new File(filePath).toPath()
            );
        }
        return inputStream;
    }

    /**
     * The module is null, so local.properties is searched only in the working directory and its
     * parent, and only when EZYPLATFORM_HOME is unset.
     */
    public static String getEzyPlatformHome() {
        LocalPropertiesReader localPropertiesReader =
            new LocalPropertiesReader();
        return localPropertiesReader.getEzyPlatformHome(null);
    }

    public static Path getProjectPomFileOrThrow(
        String projectFolder
    ) {
        Path projectPomFilePath = Paths.get(
            projectFolder,
            "pom.xml"
        );
        if (!Files.exists(projectPomFilePath)) {
            throw new HandleCommandFailedException(
                "invalid project location, a maven project must have a pom.xml file"
            );
        }
        return projectPomFilePath;
    }

    @SuppressWarnings("VulnerableCodeUsages")
    public static Map<String, Map<String, String>> getPomFiles(String projectFolder)
        throws Exception {
        // The outer key is the module type string, the inner key is the folder name, and the value
        // is the pom.xml path.
        Map<String, Map<String, String>> pomFilePathByFolderMapByModuleType = new HashMap<>();
        Path rootPath = Paths.get(projectFolder);
        // Depth 1 visits the root itself plus its immediate entries, so the root's own pom.xml is
        // included alongside those of direct subfolders.
        try (Stream<Path> stream = Files.walk(rootPath, 1)) {
            List<Path> paths = stream
                .filter(Files::isDirectory)
                .map(path -> path.resolve("pom.xml"))
                .filter(Files::exists)
                .collect(Collectors.toList());
            paths.forEach(path -> {
                String type = ModulePropertiesReader.getModuleType(rootPath);
                Path parent = path.getParent();
                // The root pom takes the root's module type, and each subfolder pom takes its own
                // folder's type. For project/api/pom.xml the inner key becomes api.
                if (parent != null && !parent.equals(rootPath)) {
                    type = ModulePropertiesReader.getModuleType(parent);
                }
                String moduleTypeFolder = parent == null ? projectFolder : parent.getFileName().toString();
                pomFilePathByFolderMapByModuleType
                    .computeIfAbsent(type, k -> new HashMap<>())
                    .put(
                        moduleTypeFolder,
                        path.toString()
                    );
            });
        }
        return pomFilePathByFolderMapByModuleType;
    }

    public static Map<ModuleType, Map<String, String>> getInclusivePomFileMap(
        String projectFolder,
        Set<ModuleType> moduleTypes
    ) throws Exception {
        Map<String, Map<String, String>> pomFileByFolderMapByModuleType =
            getPomFiles(projectFolder);
        Map<ModuleType, Map<String, String>> answer = new HashMap<>();
        // Requested types absent from the scan are left out rather than mapped to empty maps.
        for (ModuleType moduleType : moduleTypes) {
            String moduleTypeName = moduleType.getName();
            Map<String, String> pomFiles = pomFileByFolderMapByModuleType.get(moduleTypeName);
            if (pomFiles != null) {
                answer.put(moduleType, pomFiles);
            }
        }
        return answer;
    }
}
