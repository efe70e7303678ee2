// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.client.request;

import com.tvd12.ezyhttp.core.data.MultiValueMap;

/**
 * A GET request for a file, with optional headers.
 */
public class DownloadRequest {

    private String fileURL;
    private MultiValueMap headers;

    public DownloadRequest setFileURL(String fileURL) {
        this.fileURL = fileURL;
        return this;
    }

    /**
     * Headers to send; names with a null value are not sent.
     */
    public DownloadRequest setHeaders(MultiValueMap headers) {
        this.headers = headers;
        return this;
    }

    public String getFileURL() {
        return fileURL;
    }

    public MultiValueMap getHeaders() {
        return headers;
    }
}
