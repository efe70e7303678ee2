// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.stream;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks for the path on the file system first, then as a classpath resource: through the class
 * loader of the context class when one is given, then the thread's context class loader, then
 * the loader of this class.
 */
public class EzyAnywayInputStreamLoader implements EzyInputStreamLoader {

    private final Class<?> context;

    public EzyAnywayInputStreamLoader() {
        this(null);
    }

    protected EzyAnywayInputStreamLoader(Class<?> context) {
        this.context = context;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public InputStream load(String filePath) {
        File file = new File(filePath);
        if (file.isFile()) {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        }
        String resource = filePath.startsWith("/") ? filePath.substring(1) : filePath;
        for (ClassLoader classLoader : classLoaders()) {
            InputStream stream = classLoader.getResourceAsStream(resource);
            if (stream != null) {
                return stream;
            }
        }
        throw new UncheckedIOException(
            new FileNotFoundException("not on the file system or classpath: " + filePath)
        );
    }

    private List<ClassLoader> classLoaders() {
        List<ClassLoader> answer = new ArrayList<>();
        if (context != null && context.getClassLoader() != null) {
            answer.add(context.getClassLoader());
        }
        ClassLoader threadClassLoader = Thread.currentThread().getContextClassLoader();
        if (threadClassLoader != null) {
            answer.add(threadClassLoader);
        }
        answer.add(EzyAnywayInputStreamLoader.class.getClassLoader());
        return answer;
    }

    public static class Builder implements EzyBuilder<EzyAnywayInputStreamLoader> {

        private Class<?> context;

        public Builder context(Class<?> context) {
            this.context = context;
            return this;
        }

        @Override
        public EzyAnywayInputStreamLoader build() {
            return new EzyAnywayInputStreamLoader(context);
        }
    }
}
