/*
 * Finds the highest Java release that class files inside the jars under given folders were
 * compiled for, and which jars reach it. Folders are walked recursively for .jar paths. Each jar
 * is scanned entry by entry for the class file major version, and the maximum is converted to a
 * release string.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.mideto.ezyplatform.sdk.tools.data.JarJavaVersion;

public class JarJavaVersionFetcher {

    private static final int CLASS_MAGIC_NUMBER = 0xCAFEBABE;
    private static final int JAVA_8_MAJOR_VERSION = 52;
    /**
     * The major version minus 44 gives the release: 52 gives 8, and 61 gives 17.
     */
    private static final int JAVA_MAJOR_VERSION_OFFSET = (JAVA_8_MAJOR_VERSION - 8);
    private static final String EXTENSION_CLASS = ".class";
    private static final String FILE_MODULE_INFO_CLASS = "module-info.class";
    private static final String FOLDER_META_INF = "META-INF/";

    public JarJavaVersion fetchMaxJavaVersion(String folder) throws IOException {
        return fetchMaxJavaVersion(Collections.singletonList(folder));
    }

    /**
     * Missing folders are skipped. If no class is found, the result holds a null version and an
     * empty jar list.
     */
    public JarJavaVersion fetchMaxJavaVersion(Collection<String> folders) throws IOException {
        List<Path> jarFiles = new ArrayList<>();
        for (String folder : folders) {
            Path folderPath = Paths.get(folder);
            if (!Files.exists(folderPath)) {
                continue;
            }
            try (Stream<Path> paths = Files.walk(folderPath)) {
                jarFiles.addAll(
                    paths.filter(
                        path -> path.toString().endsWith(".jar")
                    ).collect(Collectors.toList())
                );
            }
        }
        int maxMajorVersion = 0;
        List<Path> maxVersionJarFiles = new ArrayList<>();
        for (Path jarFile : jarFiles) {
            int majorVersion = fetchMaxMajorVersion(jarFile);
            // A new maximum discards the jars collected for the previous one, and ties are
            // appended. Jars with no readable class (0) are never added.
            if (majorVersion > maxMajorVersion) {
                maxMajorVersion = majorVersion;
                maxVersionJarFiles.clear();
            }
            if (majorVersion > 0
                && majorVersion == maxMajorVersion) {
                maxVersionJarFiles.add(jarFile);
            }
        }
        return new JarJavaVersion(toJavaVersion(maxMajorVersion), maxVersionJarFiles);
    }

    private int fetchMaxMajorVersion(Path jarFile) throws IOException {
        int answer = 0;
        try (JarFile jar = new JarFile(jarFile.toFile())) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                // META-INF entries, which include multi-release variants, and module-info
                // descriptors are excluded from the maximum.
                if (name.endsWith(EXTENSION_CLASS)
                    && !name.startsWith(FOLDER_META_INF)
                    && !name.endsWith(FILE_MODULE_INFO_CLASS)
                ) {
                    answer = Math.max(answer, readMajorVersion(jar, entry));
                }
            }
        }
        return answer;
    }

    private int readMajorVersion(JarFile jar, JarEntry entry) throws IOException {
        try (DataInputStream inputStream = new DataInputStream(jar.getInputStream(entry))) {
            // The header is the 0xCAFEBABE magic, then the minor version (skipped), then the major
            // version. Entries without the magic, or too short to read, count as 0.
            if (inputStream.readInt() == CLASS_MAGIC_NUMBER) {
                inputStream.readUnsignedShort();
                return inputStream.readUnsignedShort();
            }
        } catch (EOFException ignored) {
            // ignore to continue
        }
        return 0;
    }

    private String toJavaVersion(int majorVersion) {
        if (majorVersion <= 0) {
            return null;
        }
        int javaVersion = majorVersion - JAVA_MAJOR_VERSION_OFFSET;
        // Releases up to 8 use the legacy form, so 52 gives 1.8 and 50 gives 1.6. Later ones are
        // bare numbers, so 55 gives 11.
        return majorVersion <= JAVA_8_MAJOR_VERSION
            ? ("1." + javaVersion)
            : String.valueOf(javaVersion);
    }
}
