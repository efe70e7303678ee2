// Replacement written for this project from its callers; not the original library.
package com.tvd12.properties.file.reader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class BaseFileReader implements FileReader {

    @Override
    public Properties read(String filePath) {
        File file = new File(filePath);
        if (file.isFile()) {
            return read(file);
        }
        InputStream stream = getResourceAsStream(filePath);
        if (stream == null) {
            throw new IllegalArgumentException("properties file not found: " + filePath);
        }
        return load(stream, filePath);
    }

    @Override
    public Properties read(File file) {
        if (!file.isFile()) {
            throw new IllegalArgumentException("properties file not found: " + file);
        }
        try {
            return load(Files.newInputStream(file.toPath()), file.toString());
        } catch (IOException e) {
            throw new UncheckedIOException("can not read properties file: " + file, e);
        }
    }

    private InputStream getResourceAsStream(String path) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        InputStream stream = null;
        if (contextLoader != null) {
            stream = contextLoader.getResourceAsStream(name);
        }
        if (stream == null) {
            stream = BaseFileReader.class.getClassLoader().getResourceAsStream(name);
        }
        return stream;
    }

    private Properties load(InputStream stream, String name) {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException("can not read properties file: " + name, e);
        }
        return properties;
    }
}
