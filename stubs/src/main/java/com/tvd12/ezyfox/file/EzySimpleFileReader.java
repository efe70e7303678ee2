// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.file;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class EzySimpleFileReader implements EzyFileReader {

    protected EzySimpleFileReader() {}

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Reads the whole file; a read failure is thrown as an UncheckedIOException.
     */
    @Override
    public byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder implements EzyBuilder<EzySimpleFileReader> {

        @Override
        public EzySimpleFileReader build() {
            return new EzySimpleFileReader();
        }
    }
}
