package org.mideto.ezyplatform.io;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class PropertiesFileProxy {

    private PropertiesFileProxy() {
    }

    /**
     * Escapes what would change the value when the file is read back: a backslash, a line break
     * and a tab, so "C:\new" becomes "C:\\new".
     */
    public static String escapePropertyValue(String value) {
        return value
            .replace("\\", "\\\\")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\t", "\\t");
    }

    /**
     * The file's text with its lines joined by '\n'; a missing file gives "".
     */
    public static String readToMultiLinesString(File file) {
        if (!file.exists()) {
            return "";
        }
        try {
            return String.join("\n", Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("can not read file: " + file, e);
        }
    }

    /**
     * Writes "key=value" lines in UTF-8, sorted by key, over the file; values are written as they
     * are, so escape them first where needed. Missing folders are created.
     */
    public static void sortAndWrite(Map<?, ?> properties, File file) {
        List<String> lines = properties.entrySet()
            .stream()
            .sorted(Comparator.comparing(e -> String.valueOf(e.getKey())))
            .map(e -> e.getKey() + "=" + e.getValue())
            .collect(Collectors.toList());
        FolderProxy.createNewFile(file);
        try {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("can not write file: " + file, e);
        }
    }
}
