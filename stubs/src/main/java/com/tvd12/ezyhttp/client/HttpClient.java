// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tvd12.ezyhttp.client.request.DownloadRequest;
import com.tvd12.ezyhttp.client.request.Request;
import com.tvd12.ezyhttp.client.request.RequestEntity;
import com.tvd12.ezyhttp.core.data.MultiValueMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * A blocking HTTP client for JSON APIs and file downloads, built on the JDK's
 * {@link java.net.http.HttpClient} and Jackson.
 *
 * <p>Every method throws {@link HttpStatusException} (with the status and the body) when the
 * server answers outside 200-299. Redirects are followed, except from https to http.
 * Header values that are null are not sent.
 */
public class HttpClient {

    /** Default read timeout, in milliseconds. */
    public static final int DEFAULT_READ_TIMEOUT = 15_000;
    private static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(15);
    /** At most this many bytes of a download error body are kept in the exception. */
    private static final int MAX_ERROR_BODY_BYTES = 64 * 1024;

    private final int readTimeout;
    private final java.net.http.HttpClient client;
    private final ObjectMapper objectMapper;

    protected HttpClient(Builder builder) {
        this.readTimeout = builder.readTimeout;
        this.client = java.net.http.HttpClient.newBuilder()
            .version(java.net.http.HttpClient.Version.HTTP_1_1)
            .connectTimeout(CONNECT_TIMEOUT)
            .followRedirects(java.net.http.HttpClient.Redirect.NORMAL)
            .build();
        this.objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Sends the request (its entity body, if any, as JSON) and reads the JSON answer as the
     * request's response type. With no response type set, a JSON object comes back as a
     * {@code Map} (and any other JSON value as the matching Java value: List, String, number,
     * Boolean). An empty answer gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> T call(Request request) throws Exception {
        String url = request.getURL();
        RequestEntity entity = request.getEntity();
        HttpRequest.Builder builder = newRequestBuilder(
            url,
            entity != null ? entity.getHeaders() : null
        );
        builder.setHeader("Accept", "application/json");
        Object body = entity != null ? entity.getBody() : null;
        HttpRequest.BodyPublisher publisher;
        if (body == null) {
            publisher = HttpRequest.BodyPublishers.noBody();
        } else {
            publisher = HttpRequest.BodyPublishers.ofByteArray(
                objectMapper.writeValueAsBytes(body)
            );
            if (!hasHeader(entity.getHeaders(), "Content-Type")) {
                builder.setHeader("Content-Type", "application/json; charset=UTF-8");
            }
        }
        builder.method(request.getMethod(), publisher);

        HttpResponse<byte[]> response = client.send(
            builder.build(),
            HttpResponse.BodyHandlers.ofByteArray()
        );
        byte[] content = response.body();
        if (!isSuccess(response.statusCode())) {
            throw new HttpStatusException(
                url,
                response.statusCode(),
                new String(content, charsetOf(response))
            );
        }
        if (isBlank(content)) {
            return null;
        }
        Class<?> responseType = request.getResponseType();
        if (responseType == null) {
            responseType = Object.class;
        }
        return (T) objectMapper.readValue(content, responseType);
    }

    /**
     * Downloads a file into the folder (created if missing) and returns the saved file name.
     */
    public String download(String fileURL, File storeFolder) throws Exception {
        return downloadToFolder(fileURL, null, storeFolder);
    }

    /**
     * Downloads a file, sending the request's headers, into the folder (created if missing)
     * and returns the saved file name.
     */
    public String download(DownloadRequest request, File storeFolder) throws Exception {
        return downloadToFolder(request.getFileURL(), request.getHeaders(), storeFolder);
    }

    /**
     * Writes the body at the URL into the stream; the stream is neither flushed nor closed.
     */
    public void download(String fileURL, OutputStream outputStream) throws Exception {
        HttpResponse<InputStream> response = sendForStream(fileURL, null);
        try (InputStream in = response.body()) {
            checkStatus(fileURL, response, in);
            in.transferTo(outputStream);
        }
    }

    /*
     * The file name is the Content-Disposition filename (filename* preferred), else the last
     * segment of the URL path, without any directory part. The body goes to a hidden temporary
     * file in the folder first, which is then moved over the target, so a failed download
     * leaves no partial file under the final name.
     */
    private String downloadToFolder(
        String fileURL,
        MultiValueMap headers,
        File storeFolder
    ) throws Exception {
        HttpResponse<InputStream> response = sendForStream(fileURL, headers);
        try (InputStream in = response.body()) {
            checkStatus(fileURL, response, in);
            String fileName = toSafeFileName(
                fileNameFromContentDisposition(
                    response.headers().firstValue("Content-Disposition").orElse(null)
                )
            );
            if (fileName == null) {
                fileName = toSafeFileName(lastPathSegment(fileURL));
            }
            if (fileName == null) {
                throw new IOException("can not determine a file name to download " + fileURL);
            }
            Path folder = storeFolder.toPath();
            Files.createDirectories(folder);
            Path target = folder.resolve(fileName);
            Path temp = folder.resolve(".download-" + UUID.randomUUID() + ".part");
            boolean moved = false;
            try {
                Files.copy(in, temp);
                try {
                    Files.move(
                        temp,
                        target,
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE
                    );
                } catch (AtomicMoveNotSupportedException e) {
                    Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
                }
                moved = true;
            } finally {
                if (!moved) {
                    Files.deleteIfExists(temp);
                }
            }
            return fileName;
        }
    }

    private HttpResponse<InputStream> sendForStream(
        String url,
        MultiValueMap headers
    ) throws Exception {
        HttpRequest request = newRequestBuilder(url, headers).GET().build();
        return client.send(request, HttpResponse.BodyHandlers.ofInputStream());
    }

    /*
     * The read timeout bounds the wait for the answer to start (status and headers).
     */
    private HttpRequest.Builder newRequestBuilder(String url, MultiValueMap headers) {
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url));
        if (readTimeout > 0) {
            builder.timeout(Duration.ofMillis(readTimeout));
        }
        if (headers != null) {
            for (Map.Entry<String, List<String>> e : headers.toMap().entrySet()) {
                for (String value : e.getValue()) {
                    if (e.getKey() != null && value != null) {
                        builder.header(e.getKey(), value);
                    }
                }
            }
        }
        return builder;
    }

    private static boolean hasHeader(MultiValueMap headers, String name) {
        if (headers == null) {
            return false;
        }
        for (Map.Entry<String, List<String>> e : headers.toMap().entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())
                && e.getValue().stream().anyMatch(v -> v != null)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBlank(byte[] content) {
        for (byte b : content) {
            if (b != ' ' && b != '\t' && b != '\r' && b != '\n') {
                return false;
            }
        }
        return true;
    }

    private static boolean isSuccess(int status) {
        return status >= 200 && status < 300;
    }

    private static void checkStatus(
        String url,
        HttpResponse<?> response,
        InputStream body
    ) throws IOException {
        if (isSuccess(response.statusCode())) {
            return;
        }
        byte[] bytes = body.readNBytes(MAX_ERROR_BODY_BYTES);
        throw new HttpStatusException(
            url,
            response.statusCode(),
            new String(bytes, charsetOf(response))
        );
    }

    private static Charset charsetOf(HttpResponse<?> response) {
        String contentType = response.headers().firstValue("Content-Type").orElse("");
        for (String param : splitParameters(contentType)) {
            int eq = param.indexOf('=');
            if (eq > 0 && "charset".equalsIgnoreCase(param.substring(0, eq).trim())) {
                try {
                    return Charset.forName(unquote(param.substring(eq + 1).trim()));
                } catch (Exception e) {
                    break;
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static String fileNameFromContentDisposition(String header) {
        if (header == null) {
            return null;
        }
        String plain = null;
        String extended = null;
        for (String param : splitParameters(header)) {
            int eq = param.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = param.substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String value = param.substring(eq + 1).trim();
            if ("filename*".equals(key)) {
                extended = decodeExtendedValue(value);
            } else if ("filename".equals(key)) {
                plain = unquote(value);
            }
        }
        return extended != null ? extended : plain;
    }

    /* Splits "a; b=\"x;y\"; c" on semicolons outside quotes. */
    private static List<String> splitParameters(String value) {
        List<String> answer = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < value.length(); ++i) {
            char ch = value.charAt(i);
            if (quoted && ch == '\\' && i + 1 < value.length()) {
                current.append(ch).append(value.charAt(++i));
                continue;
            }
            if (ch == '"') {
                quoted = !quoted;
            } else if (ch == ';' && !quoted) {
                answer.add(current.toString());
                current.setLength(0);
                continue;
            }
            current.append(ch);
        }
        answer.add(current.toString());
        return answer;
    }

    private static String unquote(String value) {
        if (value.length() < 2 || value.charAt(0) != '"' || value.charAt(value.length() - 1) != '"') {
            return value;
        }
        StringBuilder answer = new StringBuilder();
        for (int i = 1; i < value.length() - 1; ++i) {
            char ch = value.charAt(i);
            if (ch == '\\' && i + 1 < value.length() - 1) {
                ch = value.charAt(++i);
            }
            answer.append(ch);
        }
        return answer.toString();
    }

    /* Decodes charset'language'percent-encoded-text; null if it can not. */
    private static String decodeExtendedValue(String value) {
        int first = value.indexOf('\'');
        int second = first < 0 ? -1 : value.indexOf('\'', first + 1);
        if (second < 0) {
            return null;
        }
        try {
            Charset charset = Charset.forName(value.substring(0, first).trim());
            String encoded = value.substring(second + 1);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int i = 0; i < encoded.length(); ++i) {
                char ch = encoded.charAt(i);
                if (ch == '%' && i + 2 < encoded.length()) {
                    bytes.write(Integer.parseInt(encoded.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    bytes.write((byte) ch);
                }
            }
            return new String(bytes.toByteArray(), charset);
        } catch (Exception e) {
            return null;
        }
    }

    private static String lastPathSegment(String url) {
        try {
            String path = URI.create(url).getPath();
            if (path == null) {
                return null;
            }
            return path.substring(path.lastIndexOf('/') + 1);
        } catch (Exception e) {
            return null;
        }
    }

    /* Keeps only the name part, so a server can not write outside the folder. */
    private static String toSafeFileName(String name) {
        if (name == null) {
            return null;
        }
        String answer = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1)
            .trim();
        if (answer.isEmpty()
            || ".".equals(answer)
            || "..".equals(answer)
            || answer.indexOf('\0') >= 0) {
            return null;
        }
        return answer;
    }

    public static class Builder {

        private int readTimeout = DEFAULT_READ_TIMEOUT;

        protected Builder() {}

        /**
         * Milliseconds to wait for an answer to start; zero or less waits without limit.
         */
        public Builder readTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
