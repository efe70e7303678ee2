// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.resources;

import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class ResourceUploadManager {

    /**
     * Copies the input to the output. More than maxSize bytes (when maxSize is not negative) stops
     * the copy with an HttpBadRequestException whose data is {"maxSize": maxSize}.
     */
    public void drain(InputStream inputStream, OutputStream outputStream, long maxSize)
        throws Exception {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            total += read;
            if (maxSize >= 0 && total > maxSize) {
                throw new HttpBadRequestException(Collections.singletonMap("maxSize", maxSize));
            }
            outputStream.write(buffer, 0, read);
        }
        outputStream.flush();
    }
}
