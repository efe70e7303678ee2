// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.stream;

import java.io.InputStream;

public interface EzyInputStreamLoader {

    /**
     * Opens the file; a missing file is thrown as an UncheckedIOException.
     */
    InputStream load(String filePath);
}
