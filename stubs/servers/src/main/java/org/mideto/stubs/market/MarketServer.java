// Stand-in for the package market, on localhost: serves signed key lists, signed manifests, the
// module and platform zips and their latest versions, built from a folder given to it; keeps the
// start-up statistics that programs post to it.
package org.mideto.stubs.market;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.mideto.ezyplatform.signature.PackageManifest;
import org.mideto.ezyplatform.signature.PackageManifests;
import org.mideto.ezyplatform.signature.PackageSigner;
import org.mideto.ezyplatform.signature.PackageSigningKeyLists;
import org.mideto.ezyplatform.signature.PackageSigningKeyRole;
import org.mideto.ezyplatform.signature.PackageSigningKeys;
import org.mideto.ezyplatform.signature.PackageType;
import org.mideto.ezyplatform.util.Versions;

/**
 * Usage: MarketServer &lt;port&gt; &lt;folder&gt;. The folder holds
 * {@code modules/<name>/<version>/} and {@code platforms/<version>/}, each zipped as it is. On start
 * a root key pair is made and its base64 public key is written to {@code <folder>/root-public-key.txt},
 * for the client's {@code market.signing_root_public_keys} setting.
 */
public final class MarketServer {

    private static final String PLATFORM_NAME = PackageType.PLATFORM.getFixedPackageName();

    private final Path folder;
    private final HttpServer server;
    private final String keyListJws;
    private final Map<PackageType, PackageSigner> signers = new EnumMap<>(PackageType.class);
    private final ObjectMapper objectMapper = new ObjectMapper();
    private final List<Map<String, Object>> startupStatistics = new CopyOnWriteArrayList<>();

    public MarketServer(int port, Path folder) throws Exception {
        this.folder = folder;
        KeyPair rootKeyPair = PackageSigningKeys.generateKeyPair();
        KeyPair marketKeyPair = PackageSigningKeys.generateKeyPair();
        KeyPair platformKeyPair = PackageSigningKeys.generateKeyPair();
        signers.put(PackageType.MODULE, new PackageSigner(marketKeyPair));
        signers.put(PackageType.PLATFORM, new PackageSigner(platformKeyPair));
        long now = System.currentTimeMillis();
        Map<PackageSigningKeyRole, List<PublicKey>> keysByRole =
            new EnumMap<>(PackageSigningKeyRole.class);
        keysByRole.put(PackageSigningKeyRole.MARKET, Collections.singletonList(marketKeyPair.getPublic()));
        keysByRole.put(PackageSigningKeyRole.PLATFORM, Collections.singletonList(platformKeyPair.getPublic()));
        this.keyListJws = PackageSigningKeyLists.sign(
            rootKeyPair, 1, now, now + TimeUnit.DAYS.toMillis(1), keysByRole
        );
        Files.write(
            folder.resolve("root-public-key.txt"),
            PackageSigningKeys.toBase64(rootKeyPair.getPublic()).getBytes(StandardCharsets.UTF_8)
        );
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/api/v1/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        MarketServer server = new MarketServer(Integer.parseInt(args[0]), Path.of(args[1]));
        server.start();
        System.out.println("market stand-in listening on http://127.0.0.1:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The start-up statistics received so far, oldest first: each the posted JSON fields plus
     * platformVersion, target and the platformKey header.
     */
    public List<Map<String, Object>> getStartupStatistics() {
        return new ArrayList<>(startupStatistics);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] paths = exchange.getRequestURI().getPath().substring("/api/v1/".length()).split("/");
        try {
            if (paths.length == 1 && paths[0].equals("package-signing-keys")) {
                sendJson(exchange, Collections.singletonMap("keys", keyListJws));
            } else if (paths.length == 2 && paths[0].equals("platforms") && paths[1].equals("latest-version")) {
                sendJson(exchange, Collections.singletonMap("version", latestVersion(platformsFolder())));
            } else if (paths.length == 5 && paths[0].equals("platforms") && paths[2].equals("targets")
                && paths[4].equals("start") && exchange.getRequestMethod().equals("POST")) {
                receiveStartupStatistics(exchange, paths[1], paths[3]);
            } else if (paths.length == 3 && paths[0].equals("platforms")) {
                sendPackage(exchange, PackageType.PLATFORM, PLATFORM_NAME, platformsFolder(), paths[1], paths[2]);
            } else if (paths.length == 3 && paths[0].equals("released-projects") && paths[2].equals("latest-version")) {
                sendJson(exchange, Collections.singletonMap("version", latestVersion(moduleFolder(paths[1]))));
            } else if (paths.length == 4 && paths[0].equals("released-projects")) {
                sendPackage(exchange, PackageType.MODULE, paths[1], moduleFolder(paths[1]), paths[2], paths[3]);
            } else {
                send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * POST /api/v1/platforms/{version}/targets/{target}/start: kept in memory, answered with {}.
     */
    @SuppressWarnings("unchecked")
    private void receiveStartupStatistics(
        HttpExchange exchange,
        String platformVersion,
        String target
    ) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Map<String, Object> statistics = new LinkedHashMap<>();
        if (body.length > 0) {
            statistics.putAll(objectMapper.readValue(body, Map.class));
        }
        statistics.put("platformVersion", platformVersion);
        statistics.put("target", target);
        statistics.put("platformKey", exchange.getRequestHeaders().getFirst("platformKey"));
        startupStatistics.add(statistics);
        sendJson(exchange, Collections.emptyMap());
    }

    /**
     * action is "signature" (the signed manifest) or "download" (the zip).
     */
    private void sendPackage(
        HttpExchange exchange,
        PackageType type,
        String name,
        Path versionsFolder,
        String version,
        String action
    ) throws Exception {
        String actualVersion = version.equals("latest") ? latestVersion(versionsFolder) : version;
        Path versionFolder = versionsFolder.resolve(actualVersion);
        if (!Files.isDirectory(versionFolder)) {
            throw new IOException("not found: " + versionFolder);
        }
        File zipFile = zip(versionFolder, name + "-" + actualVersion + ".zip");
        if (action.equals("signature")) {
            PackageManifest manifest = PackageManifests.create(
                type, name, actualVersion, zipFile, System.currentTimeMillis()
            );
            sendJson(exchange, Collections.singletonMap("signature", signers.get(type).sign(manifest)));
        } else if (action.equals("download")) {
            exchange.getResponseHeaders().set(
                "Content-Disposition", "attachment; filename=" + zipFile.getName()
            );
            send(exchange, 200, "application/zip", Files.readAllBytes(zipFile.toPath()));
        } else {
            throw new IOException("unknown action: " + action);
        }
    }

    private Path platformsFolder() {
        return folder.resolve("platforms");
    }

    private Path moduleFolder(String name) {
        return folder.resolve("modules").resolve(name);
    }

    private static String latestVersion(Path versionsFolder) throws IOException {
        try (Stream<Path> versions = Files.list(versionsFolder)) {
            return versions
                .map(it -> it.getFileName().toString())
                .max(Versions::compareVersions)
                .orElseThrow(() -> new IOException("no version in " + versionsFolder));
        }
    }

    /**
     * Zips the folder's content into {@code <market folder>/.zips/<fileName>}, entries relative to it,
     * each with its file's time and unix mode.
     */
    private File zip(Path sourceFolder, String fileName) throws IOException {
        Path zipFile = folder.resolve(".zips").resolve(fileName);
        Files.createDirectories(zipFile.getParent());
        Files.deleteIfExists(zipFile);
        Map<String, Object> env = Map.of("create", "true", "enablePosixFileAttributes", "true");
        try (
            FileSystem zip = FileSystems.newFileSystem(zipFile, env);
            Stream<Path> files = Files.walk(sourceFolder)
        ) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                Path entry = zip.getPath(sourceFolder.relativize(file).toString().replace('\\', '/'));
                if (entry.getParent() != null) {
                    Files.createDirectories(entry.getParent());
                }
                Files.copy(file, entry);
                // The file's own time keeps the zip the same from one request to the next, so the
                // download matches the sha256 of the manifest signed before it.
                Files.setLastModifiedTime(entry, Files.getLastModifiedTime(file));
                Files.setPosixFilePermissions(entry, Files.getPosixFilePermissions(file));
            }
        }
        return zipFile.toFile();
    }

    private void sendJson(HttpExchange exchange, Object body) throws IOException {
        send(exchange, 200, "application/json", objectMapper.writeValueAsBytes(body));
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
