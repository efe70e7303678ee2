// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the files one after another as one stream. Each file is opened when reading reaches it
 * and closed when it is used up.
 */
public class EzyFileListInputStream extends InputStream {

    private final Iterator<File> files;
    private InputStream current;

    public EzyFileListInputStream(List<File> files) {
        this.files = new ArrayList<>(files).iterator();
    }

    @Override
    public int read() throws IOException {
        while (openNextIfNeeded()) {
            int value = current.read();
            if (value >= 0) {
                return value;
            }
            closeCurrent();
        }
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        while (openNextIfNeeded()) {
            int count = current.read(buffer, offset, length);
            if (count > 0) {
                return count;
            }
            closeCurrent();
        }
        return -1;
    }

    @Override
    public void close() throws IOException {
        closeCurrent();
        while (files.hasNext()) {
            files.next();
        }
    }

    private boolean openNextIfNeeded() throws IOException {
        if (current == null && files.hasNext()) {
            current = new FileInputStream(files.next());
        }
        return current != null;
    }

    private void closeCurrent() throws IOException {
        if (current != null) {
            InputStream stream = current;
            current = null;
            stream.close();
        }
    }
}
