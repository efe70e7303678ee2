// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.mapping.jaxb;

import java.io.File;

/**
 * Reads an XML file into an object of the given type.
 */
public interface EzyXmlReader {

    <T> T read(File file, Class<T> outputType);

    <T> T read(String filePath, Class<T> outputType);
}
