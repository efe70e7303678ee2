// Stand-in for the package market, on localhost: serves signed key lists, signed manifests, the
// module and platform zips and their latest versions, the released projects' data, media, release
// notes and guides, built from a folder given to it; signs a platform's admin in (SSO); keeps the
// start-up statistics that programs post to it.
package org.mideto.stubs.market;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.mideto.ezyplatform.entity.ModuleType;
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
 * {@code modules/<name>/<version>/} and {@code platforms/<version>/}, each zipped as it is, and
 * the files {@code media/<name>}, {@code release-notes/<version>/<language>.txt} and
 * {@code guides/<language>/<name>}. On start a root key pair is made and its base64 public key is
 * written to {@code <folder>/root-public-key.txt}, for the client's
 * {@code market.signing_root_public_keys} setting.
 */
public final class MarketServer {

    private static final String PLATFORM_NAME = PackageType.PLATFORM.getFixedPackageName();

    private final Path folder;
    private final HttpServer server;
    private final String keyListJws;
    private final Map<PackageType, PackageSigner> signers = new EnumMap<>(PackageType.class);
    private final ObjectMapper objectMapper = new ObjectMapper();
    private final List<Map<String, Object>> startupStatistics = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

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
        this.server.createContext("/sso", this::handleSso);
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
        Map<String, String> query = queryOf(exchange);
        try {
            if (paths.length == 1 && paths[0].equals("package-signing-keys")) {
                sendJson(exchange, Collections.singletonMap("keys", keyListJws));
            } else if (paths.length == 2 && paths[0].equals("platforms") && paths[1].equals("latest-version")) {
                sendJson(exchange, latestPlatformVersion());
            } else if (paths.length == 2 && paths[0].equals("platforms") && paths[1].equals("guides")) {
                sendJson(exchange, guides(query.get("i18n_lang")));
            } else if (paths.length == 5 && paths[0].equals("platforms") && paths[2].equals("targets")
                && paths[4].equals("start") && exchange.getRequestMethod().equals("POST")) {
                receiveStartupStatistics(exchange, paths[1], paths[3]);
            } else if (paths.length == 3 && paths[0].equals("platforms") && paths[2].equals("release-notes")) {
                int limit = Integer.parseInt(query.get("limit"));
                sendJson(exchange, releaseNotes(paths[1], query.get("i18n_lang"), limit));
            } else if (paths.length == 3 && paths[0].equals("platforms")) {
                sendPackage(exchange, PackageType.PLATFORM, PLATFORM_NAME, platformsFolder(), paths[1], paths[2]);
            } else if (paths.length == 2 && paths[0].equals("media")) {
                sendMedia(exchange, folder.resolve("media").resolve(paths[1]));
            } else if (paths.length == 1 && paths[0].equals("released-projects")) {
                sendJson(exchange, releasedProjects(query));
            } else if (paths.length == 2 && paths[0].equals("released-projects") && paths[1].equals("check-existing")
                && exchange.getRequestMethod().equals("POST")) {
                sendJson(exchange, existingProjectNames(exchange));
            } else if (paths.length == 2 && paths[0].equals("released-projects")) {
                Map<String, Object> project = projectData(paths[1]);
                project.put("versions", versions(moduleFolder(paths[1])));
                sendJson(exchange, project);
            } else if (paths.length == 1 && paths[0].equals("released-projects-simple-data")) {
                sendJson(exchange, projectsSimpleData(query.get("projectNames")));
            } else if (paths.length == 1 && paths[0].equals("released-projects-latest-version")) {
                sendJson(exchange, latestVersionByProjectName(query.get("projectNames")));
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
     * GET /sso?platformKey&amp;nonce&amp;originUrl&amp;callbackUri[&amp;buyProjectName]: the market's
     * sign-in, which here lets the platform's admin in at once: a new market access token (valid
     * for a day) goes back to {@code <originUrl>/market/sso-callback} with the platform key, nonce,
     * callback URI and project name as they came.
     */
    private void handleSso(HttpExchange exchange) throws IOException {
        Map<String, String> query = queryOf(exchange);
        String originUrl = query.get("originUrl");
        if (!exchange.getRequestURI().getPath().equals("/sso") || originUrl == null || originUrl.isEmpty()) {
            send(exchange, 400, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] token = new byte[32];
        random.nextBytes(token);
        Map<String, Object> parameters = new LinkedHashMap<>();
        parameters.put("platformKey", query.get("platformKey"));
        parameters.put("nonce", query.get("nonce"));
        parameters.put("callbackUri", query.get("callbackUri"));
        parameters.put("buyProjectName", query.get("buyProjectName"));
        parameters.put("marketAccessToken", Base64.getUrlEncoder().withoutPadding().encodeToString(token));
        parameters.put("marketAccessTokenExpiredAt", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
        String location = originUrl.replaceAll("/+$", "") + "/market/sso-callback?"
            + parameters.entrySet().stream()
                .filter(it -> it.getValue() != null)
                .map(it -> it.getKey() + "=" + URLEncoder.encode(it.getValue().toString(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 302, "text/plain", new byte[0]);
    }

    /**
     * {"version"} of the latest platform, with "javaVersion" when its
     * ezyplatform/settings/platform.properties names one (java.version).
     */
    private Map<String, Object> latestPlatformVersion() throws IOException {
        String version = latestVersion(platformsFolder());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("version", version);
        Path properties = platformsFolder().resolve(version).resolve("ezyplatform/settings/platform.properties");
        if (Files.isRegularFile(properties)) {
            Properties values = new Properties();
            try (InputStream in = Files.newInputStream(properties)) {
                values.load(in);
            }
            if (values.getProperty("java.version") != null) {
                answer.put("javaVersion", values.getProperty("java.version"));
            }
        }
        return answer;
    }

    /**
     * The release notes of the version and the versions before it that have a note in the
     * language, newest first, at most limit: [{"version", "content"}]. An unknown platform version
     * is not found.
     */
    private List<Map<String, Object>> releaseNotes(String version, String language, int limit) throws IOException {
        if (!Files.isDirectory(platformsFolder().resolve(version))) {
            throw new IOException("not found: " + version);
        }
        List<Map<String, Object>> answer = new ArrayList<>();
        for (String noteVersion : versions(folder.resolve("release-notes"))) {
            Path note = folder.resolve("release-notes").resolve(noteVersion).resolve(language + ".txt");
            if (Versions.compareVersions(noteVersion, version) <= 0 && Files.isRegularFile(note)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("version", noteVersion);
                item.put("content", Files.readString(note));
                answer.add(0, item);
            }
        }
        return answer.subList(0, Math.min(limit, answer.size()));
    }

    /**
     * The guides in the language, by file name: [{"name", "content"}].
     */
    private List<Map<String, Object>> guides(String language) throws IOException {
        List<Map<String, Object>> answer = new ArrayList<>();
        Path guidesFolder = folder.resolve("guides").resolve(String.valueOf(language));
        if (!Files.isDirectory(guidesFolder)) {
            return answer;
        }
        try (Stream<Path> files = Files.list(guidesFolder)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", file.getFileName().toString());
                item.put("content", Files.readString(file));
                answer.add(item);
            }
        }
        return answer;
    }

    private void sendMedia(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            throw new IOException("not found: " + file);
        }
        String contentType = Files.probeContentType(file);
        send(exchange, 200, contentType != null ? contentType : "application/octet-stream", Files.readAllBytes(file));
    }

    /**
     * A page of the released projects, by name: those with a module of the moduleType, of the
     * projectName, whose name holds the keyword (any case). The page after nextPageToken, else
     * the one before prevPageToken, else the last or the first limit projects; a page token is the
     * name of the project at the page's edge. {"items", "pageToken": {"next", "prev"},
     * "continuation": {"hasNext", "hasPrevious"}, "count"}, each item as in simple data.
     */
    private Map<String, Object> releasedProjects(Map<String, String> query) throws IOException {
        String moduleType = query.get("moduleType");
        String projectName = query.get("projectName");
        String keyword = query.get("keyword");
        String nextPageToken = query.get("nextPageToken");
        String prevPageToken = query.get("prevPageToken");
        int limit = Integer.parseInt(query.getOrDefault("limit", "30"));
        List<Map<String, Object>> projects = new ArrayList<>();
        for (String name : projectNames()) {
            Map<String, Object> project = projectData(name);
            if ((moduleType == null || ((List<?>) project.get("moduleTypes")).contains(moduleType))
                && (projectName == null || projectName.equals(name))
                && (keyword == null || name.toLowerCase().contains(keyword.toLowerCase()))) {
                projects.add(project);
            }
        }
        List<String> names = projects.stream()
            .map(it -> (String) it.get("projectName"))
            .collect(Collectors.toList());
        int from;
        int to;
        if (nextPageToken != null) {
            from = (int) names.stream().filter(it -> it.compareTo(nextPageToken) <= 0).count();
            to = Math.min(from + limit, names.size());
        } else if (prevPageToken != null) {
            to = (int) names.stream().filter(it -> it.compareTo(prevPageToken) < 0).count();
            from = Math.max(to - limit, 0);
        } else if (Boolean.parseBoolean(query.get("lastPage"))) {
            to = names.size();
            from = Math.max(to - limit, 0);
        } else {
            from = 0;
            to = Math.min(limit, names.size());
        }
        boolean hasNext = to < names.size();
        boolean hasPrevious = from > 0;
        Map<String, Object> pageToken = new LinkedHashMap<>();
        pageToken.put("next", hasNext && to > from ? names.get(to - 1) : null);
        pageToken.put("prev", hasPrevious && to > from ? names.get(from) : null);
        Map<String, Object> continuation = new LinkedHashMap<>();
        continuation.put("hasNext", hasNext);
        continuation.put("hasPrevious", hasPrevious);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("items", projects.subList(from, Math.max(from, to)));
        answer.put("pageToken", pageToken);
        answer.put("continuation", continuation);
        answer.put("count", names.size());
        return answer;
    }

    /**
     * The simple data of the projects named (comma separated) that the market holds.
     */
    private List<Map<String, Object>> projectsSimpleData(String projectNames) throws IOException {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (String name : splitNames(projectNames)) {
            if (Files.isDirectory(moduleFolder(name))) {
                answer.add(projectData(name));
            }
        }
        return answer;
    }

    /**
     * {name: latest version} of the projects named (comma separated) that the market holds.
     */
    private Map<String, String> latestVersionByProjectName(String projectNames) throws IOException {
        Map<String, String> answer = new LinkedHashMap<>();
        for (String name : splitNames(projectNames)) {
            if (Files.isDirectory(moduleFolder(name))) {
                answer.put(name, latestVersion(moduleFolder(name)));
            }
        }
        return answer;
    }

    /**
     * POST {"versionNameByProjectName": {name: version or "latest"}}: the names of the projects
     * whose version the market holds.
     */
    @SuppressWarnings("unchecked")
    private List<String> existingProjectNames(HttpExchange exchange) throws IOException {
        Map<String, Object> body = objectMapper.readValue(exchange.getRequestBody().readAllBytes(), Map.class);
        Map<String, String> versionNameByProjectName = (Map<String, String>) body.get("versionNameByProjectName");
        List<String> answer = new ArrayList<>();
        for (Map.Entry<String, String> entry : versionNameByProjectName.entrySet()) {
            Path projectFolder = moduleFolder(entry.getKey());
            if (!Files.isDirectory(projectFolder)) {
                continue;
            }
            if (entry.getValue().equals("latest") || Files.isDirectory(projectFolder.resolve(entry.getValue()))) {
                answer.add(entry.getKey());
            }
        }
        return answer;
    }

    /**
     * A project's simple data: {"projectName", "latestVersion", "moduleTypes"}, the module types
     * being those whose folders its latest version holds ({@code <name>/<target>/<container>/}).
     */
    private Map<String, Object> projectData(String name) throws IOException {
        String latestVersion = latestVersion(moduleFolder(name));
        Path versionFolder = moduleFolder(name).resolve(latestVersion).resolve(name);
        List<String> moduleTypes = new ArrayList<>();
        for (ModuleType moduleType : ModuleType.values()) {
            Path containerFolder = versionFolder.resolve(moduleType.getTargetFolder());
            if (Files.isDirectory(containerFolder)) {
                try (Stream<Path> modules = Files.list(containerFolder)) {
                    if (modules.anyMatch(Files::isDirectory)) {
                        moduleTypes.add(moduleType.getName());
                    }
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("projectName", name);
        answer.put("latestVersion", latestVersion);
        answer.put("moduleTypes", moduleTypes);
        return answer;
    }

    private List<String> projectNames() throws IOException {
        Path modulesFolder = folder.resolve("modules");
        if (!Files.isDirectory(modulesFolder)) {
            return Collections.emptyList();
        }
        try (Stream<Path> projects = Files.list(modulesFolder)) {
            return projects
                .filter(Files::isDirectory)
                .map(it -> it.getFileName().toString())
                .sorted()
                .collect(Collectors.toList());
        }
    }

    private static List<String> splitNames(String names) {
        List<String> answer = new ArrayList<>();
        for (String name : String.valueOf(names).split(",")) {
            if (!name.trim().isEmpty()) {
                answer.add(name.trim());
            }
        }
        return answer;
    }

    /**
     * The query's parameters, decoded; the first value of each.
     */
    private static Map<String, String> queryOf(HttpExchange exchange) {
        Map<String, String> answer = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return answer;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            answer.putIfAbsent(key, value);
        }
        return answer;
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
     * The version folders' names, oldest first; none when the folder is missing.
     */
    private static List<String> versions(Path versionsFolder) throws IOException {
        if (!Files.isDirectory(versionsFolder)) {
            return new ArrayList<>();
        }
        try (Stream<Path> versions = Files.list(versionsFolder)) {
            return versions
                .map(it -> it.getFileName().toString())
                .sorted(Versions::compareVersions)
                .collect(Collectors.toList());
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
                // download matches the sha256 of the manifest signed before it. It is also the
                // access and creation time of the entry and of its folders, which else take the
                // current time.
                java.nio.file.attribute.FileTime time = Files.getLastModifiedTime(file);
                for (Path timed = entry; timed != null; timed = timed.getParent()) {
                    Files.getFileAttributeView(timed, java.nio.file.attribute.BasicFileAttributeView.class)
                        .setTimes(time, time, time);
                }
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
