/*
 * Streams a list of files to the client as one plain-text body. The files are wrapped in a single
 * EzyFileListInputStream and passed through a decorator supplied by the caller.
 * ResourceDownloadManager then drains the result asynchronously into the servlet output stream.
 * The SQL entry point fixes the decorator to SqlCommentStrippingInputStream. The request is
 * finished through the AsyncContext taken from the request arguments, which the callback completes
 * on both success and failure.
 */
package org.mideto.ezyplatform.admin.controller.service;

import com.tvd12.ezyfox.concurrent.callback.EzyResultCallback;
import com.tvd12.ezyfox.stream.EzyFileListInputStream;
import com.tvd12.ezyfox.util.EzyProcessor;
import com.tvd12.ezyhttp.core.resources.ResourceDownloadManager;
import com.tvd12.ezyhttp.server.core.annotation.Service;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.servlet.AsyncContext;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.io.SqlCommentStrippingInputStream;
import org.mideto.ezyplatform.exception.ResourceNotFoundException;

@Service
@AllArgsConstructor
public class AdminDownloadControllerService {

    private final ResourceDownloadManager resourceDownloadManager;

    public void downloadSqlFiles(
        RequestArguments arguments,
        List<File> sqlScripFiles
    ) throws Exception {
        downloadFilesOfType(
            arguments,
            sqlScripFiles,
            "sql",
            SqlCommentStrippingInputStream::new
        );
    }

    /**
     * An empty list fails fast with ResourceNotFoundException naming the type, for example "sql",
     * before any stream is opened or header is set.
     */
    public void downloadFilesOfType(
        RequestArguments arguments,
        List<File> files,
        String fileType,
        UnaryOperator<InputStream> streamDecorator
    ) throws Exception {
        if (files.isEmpty()) {
            throw new ResourceNotFoundException(fileType);
        }
        downloadFiles(arguments, files, streamDecorator);
    }

    public void downloadFiles(
        RequestArguments arguments,
        List<File> files,
        UnaryOperator<InputStream> streamDecorator
    ) throws Exception {
        // The decorator wraps the combined stream once, so for SQL the comment stripping sees all
        // the files as one continuous sequence.
        InputStream inputStream = streamDecorator
            .apply(new EzyFileListInputStream(files));

        AsyncContext asyncContext = arguments.getAsyncContext();
        HttpServletResponse servletResponse = arguments.getResponse();
        // The content type is set before draining starts, because headers must precede any body
        // bytes.
        servletResponse.setContentType("text/plain");
        resourceDownloadManager.drainAsync(
            inputStream,
            servletResponse.getOutputStream(),
            new EzyResultCallback<Boolean>() {
                @Override
                public void onResponse(Boolean value) {
                    // The stream is closed before the async context is completed, so file handles
                    // are released before the request ends.
                    EzyProcessor.processWithException(() -> inputStream.close());
                    asyncContext.complete();
                }

                public void onException(Exception exception) {
                    EzyProcessor.processWithException(() -> inputStream.close());
                    // Status 500 reaches the client only if no body bytes have been committed yet.
                    // Either way, the context is completed so the request does not hang.
                    servletResponse.setStatus(500);
                    asyncContext.complete();
                }
            }
        );
    }
}
