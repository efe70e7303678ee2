// Stand-in for the SDK update server, on localhost: answers the latest or a given SDK release
// (version, download URL and SHA-256 of its zip) and serves that zip, made from a folder given to it.
package org.mideto.stubs.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.mideto.ezyplatform.util.Hashes;
import org.mideto.ezyplatform.util.Versions;

/**
 * Usage: SdkUpdateServer &lt;port&gt; &lt;folder&gt;. The folder holds one SDK folder per version,
 * {@code <folder>/<version>/} (bin, lib, templates, licenses, sdk.properties), zipped as it is. Under
 * {@code /api/v1/platform-sdks/}: {@code latest} and {@code <version>} answer
 * {@code {"version", "downloadUrl", "sha256"}}, and {@code <version>/download} gives the zip.
 */
public final class SdkUpdateServer {

    public static final String PATH = "/api/v1/platform-sdks/";

    private final Path folder;
    private final HttpServer server;
    private final ObjectMapper objectMapper = new ObjectMapper();

    public SdkUpdateServer(int port, Path folder) throws IOException {
        this.folder = folder;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext(PATH, this::handle);
    }

    public static void main(String[] args) throws Exception {
        SdkUpdateServer server = new SdkUpdateServer(Integer.parseInt(args[0]), Path.of(args[1]));
        server.start();
        System.out.println("SDK update stand-in listening on " + server.getUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The value for the SDK's sdk.update.url setting.
     */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH.substring(0, PATH.length() - 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] paths = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
        try {
            String version = paths[0].equals("latest") ? latestVersion() : paths[0];
            byte[] zip = zip(folder.resolve(version));
            if (paths.length == 1) {
                Map<String, String> release = new LinkedHashMap<>();
                release.put("version", version);
                release.put("downloadUrl", getUrl() + "/" + version + "/download");
                release.put("sha256", Hashes.sha256Hex(zip));
                send(exchange, 200, "application/json", objectMapper.writeValueAsBytes(release));
            } else if (paths.length == 2 && paths[1].equals("download")) {
                send(exchange, 200, "application/zip", zip);
            } else {
                throw new IOException("unknown path");
            }
        } catch (Exception e) {
            send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String latestVersion() throws IOException {
        try (Stream<Path> versions = Files.list(folder)) {
            return versions
                .filter(Files::isDirectory)
                .map(it -> it.getFileName().toString())
                .max(Versions::compareVersions)
                .orElseThrow(() -> new IOException("no version in " + folder));
        }
    }

    /**
     * The version folder's files, entries relative to it.
     */
    private static byte[] zip(Path versionFolder) throws IOException {
        if (!Files.isDirectory(versionFolder)) {
            throw new IOException("not found: " + versionFolder);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (
            ZipOutputStream out = new ZipOutputStream(bytes);
            Stream<Path> files = Files.walk(versionFolder)
        ) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                ZipEntry entry = new ZipEntry(versionFolder.relativize(file).toString().replace('\\', '/'));
                // The file's own time keeps the zip the same from one request to the next, so the
                // download matches the sha256 given before it.
                entry.setTime(Files.getLastModifiedTime(file).toMillis());
                out.putNextEntry(entry);
                Files.copy(file, out);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void send(
        HttpExchange exchange,
        int status,
        String contentType,
        byte[] body
    ) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
