// Replacement written for this project from its callers; not the original library.
package com.tvd12.properties.file.reader;

import java.io.File;
import java.util.Properties;

public interface FileReader {

    // Reads a file path, or else a classpath resource, as UTF-8.
    Properties read(String filePath);

    Properties read(File file);
}
