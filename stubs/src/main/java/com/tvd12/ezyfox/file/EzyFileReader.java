// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.file;

import java.io.File;

public interface EzyFileReader {

    byte[] readBytes(File file);
}
