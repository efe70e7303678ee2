// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.resources;

import com.tvd12.ezyfox.concurrent.callback.EzyResultCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copies streams to clients on its own (daemon) threads.
 */
public class ResourceDownloadManager {

    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "resource-download");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Copies the whole input to the output, then tells the callback (true) or tells it the
     * failure. The streams are left open for the callback to close.
     */
    public void drainAsync(
        InputStream inputStream,
        OutputStream outputStream,
        EzyResultCallback<Boolean> callback
    ) {
        executor.execute(() -> {
            try {
                inputStream.transferTo(outputStream);
                outputStream.flush();
            } catch (Exception e) {
                callback.onException(e);
                return;
            }
            callback.onResponse(Boolean.TRUE);
        });
    }
}
