package org.mideto.ezyplatform.data;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class FileItem {

    /**
     * Relative to the folder that was listed, with '/' as the separator on every system, for
     * example "web/plugins/my-plugin".
     */
    private final String relativePath;
}
