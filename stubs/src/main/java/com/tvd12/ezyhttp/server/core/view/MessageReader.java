// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.server.core.view;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Reads the message files of a folder (and its sub-folders) by language: NAME.properties holds the
 * default messages (language ""), NAME_vi.properties or NAME_en_US.properties those of a language.
 * Files are read as UTF-8; files of one language are merged.
 */
public class MessageReader {

    private static final MessageReader DEFAULT = new MessageReader();
    private static final Pattern FILE_NAME =
        Pattern.compile("(.*?)(?:_([a-z]{2,3}(?:_[A-Z]{2})?))?\\.properties");

    public static MessageReader getDefault() {
        return DEFAULT;
    }

    public Map<String, Properties> read(String folder) {
        Map<String, Properties> answer = new HashMap<>();
        Path root = Paths.get(folder);
        if (!Files.isDirectory(root)) {
            return answer;
        }
        try (Stream<Path> stream = Files.walk(root)) {
            List<Path> files = stream.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path file : files) {
                Matcher matcher = FILE_NAME.matcher(file.getFileName().toString());
                if (!matcher.matches()) {
                    continue;
                }
                String language = matcher.group(2) == null ? "" : matcher.group(2);
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    answer.computeIfAbsent(language, k -> new Properties()).load(reader);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("can not read messages: " + folder, e);
        }
        return answer;
    }
}
