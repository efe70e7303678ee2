/*
 * Wraps one Jackson ObjectMapper with default settings in a singleton, so JSON reads and writes
 * across the CLI share one configuration. Jackson's parse and mapping errors reach callers as
 * IOException.
 */
package org.mideto.ezyplatform.cli.io;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

public final class CliObjectMapper {

    private final ObjectMapper objectMapper;

    private static final CliObjectMapper INSTANCE =
        new CliObjectMapper();

    private CliObjectMapper() {
        this.objectMapper = new ObjectMapper();
    }

    public static CliObjectMapper getInstance() {
        return INSTANCE;
    }

    public <T> T readValue(File file, Class<T> outType) throws IOException {
        return objectMapper.readValue(file, outType);
    }

    public void writeValue(File file, Object value) throws IOException {
        objectMapper.writeValue(file, value);
    }
}
