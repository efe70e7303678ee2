/*
 * Reads platform settings from files under settings and admin/settings and talks to the
 * marketplace over one shared HttpClient. The version and download methods take the URL, version,
 * key and token as arguments, which the reader methods supply. These methods only build URLs and
 * headers and delegate to HttpClient. Manifest fetching goes through a MarketPackageVerifier that
 * is built once, on first use, from the signing keys configured in those files. Every path is
 * relative, so the files are found only when the process runs from the folder that contains
 * settings and admin.
 */
package org.mideto.ezyplatform.cli.io;

import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.security.EzyAsyCrypt;
import com.tvd12.ezyfox.security.EzyBase64;
import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.client.request.DownloadRequest;
import com.tvd12.ezyhttp.client.request.GetRequest;
import com.tvd12.ezyhttp.core.data.MultiValueMap;
import com.tvd12.properties.file.reader.BaseFileReader;
import com.tvd12.properties.file.reader.FileReader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.mideto.ezyplatform.signature.MarketPackageVerifier;
import org.mideto.ezyplatform.signature.PackageManifest;
import org.mideto.ezyplatform.signature.PackageSigningKeys;
import org.mideto.ezyplatform.signature.PackageType;
import org.mideto.ezyplatform.util.Uris;

/**
 * HTTP client for communicating with the EzyPlatform marketplace API.
 */
public final class CliMarketClient {

    /**
     * readMarketUrl returns this when the admin config file or its market.url property is absent.
     */
    public static final String DEFAULT_MARKET_URL = "https://market.example";

    private static final String FILE_PLATFORM_KEY = "platform-key.txt";

    private static final String FILE_PLATFORM_PROPERTIES = "platform.properties";
    private static final String FILE_ADMIN_CONFIG = "config.properties";

    /**
     * The market URL and decryption key come from the admin config file, the version from
     * platform.properties, and the access token from settings/setup.properties.
     */
    private static final String PROPERTY_MARKET_URL = "market.url";
    private static final String PROPERTY_DECRYPTION_KEY = "ezyplatform.decryption_key";
    private static final String PROPERTY_MARKET_ACCESS_TOKEN = "market.access_token";
    private static final String PROPERTY_PLATFORM_VERSION = "ezyplatform.version";
    /**
     * Folder under settings that is handed to MarketPackageVerifier.
     */
    private static final String FOLDER_PACKAGE_SIGNING = "package-signing";

    private static final CliMarketClient INSTANCE = new CliMarketClient();

    /**
     * Built once with the singleton and shared by the version queries, the downloads and the
     * verifier.
     */
    private final HttpClient httpClient;
    /**
     * Null until the first getPackageVerifier call, and only written and read inside that
     * synchronized method.
     */
    private MarketPackageVerifier packageVerifier;
    private final FileReader propertiesFileReader = new BaseFileReader();

    private CliMarketClient() {
        // The read timeout is 15 minutes, or 900,000 ms, which fits the int the builder takes;
        // downloads use this same client.
        this.httpClient = HttpClient.builder()
                .readTimeout((int) TimeUnit.MINUTES.toMillis(15))
                .build();
    }

    public static CliMarketClient getInstance() {
        return INSTANCE;
    }

    /**
     * Lazily constructed {@link MarketPackageVerifier}. Resolves the platform's
     * pinned signing key (from {@code settings/platform.properties}) and any
     * user-supplied Market root keys (from {@code admin/settings/config.properties}).
     */
    public synchronized MarketPackageVerifier getPackageVerifier() {
        // Synchronizing makes concurrent first calls build a single verifier. Later calls return
        // the cached instance, so edits to the key settings are not picked up until the process
        // restarts.
        if (packageVerifier == null) {
            Properties platformProperties = propertiesFileReader.read(
                    Paths.get("settings", FILE_PLATFORM_PROPERTIES).toFile());
            // Stays empty when admin/settings/config.properties is absent or lacks
            // market.signing_root_public_keys, so the parser then receives an empty string.
            String customMarketRootKeys = "";
            File configFile = Paths.get("admin",
                    "settings", FILE_ADMIN_CONFIG).toFile();
            if (configFile.exists()) {
                customMarketRootKeys = propertiesFileReader.read(configFile).getProperty(
                        "market.signing_root_public_keys", "");
            }
            this.packageVerifier = new MarketPackageVerifier(
                    Paths.get("settings", FOLDER_PACKAGE_SIGNING).toFile(),
                    MarketPackageVerifier.parseMarketRootPublicKeys(customMarketRootKeys),
                    PackageSigningKeys.parseBase64PublicKeys(
                            platformProperties.getProperty(
                                    "package_signing.root_public_keys", "")),
                    httpClient);
        }
        return packageVerifier;
    }

    /**
     * Read the current platform version from settings/platform.properties.
     */
    public String readPlatformVersion() {
        Properties properties = propertiesFileReader.read(
                Paths.get("settings", FILE_PLATFORM_PROPERTIES).toFile());
        // Returns an empty string when the property is missing.
        return properties.getProperty(PROPERTY_PLATFORM_VERSION, "");
    }

    /**
     * Read the market URL from admin/settings/config.properties.
     * The URL is decrypted when a decryption key is configured.
     */
    public String readMarketUrl() {
        File configFile = Paths.get("admin",
                "settings", FILE_ADMIN_CONFIG).toFile();
        if (!configFile.exists()) {
            return DEFAULT_MARKET_URL;
        }
        Properties configProperties = propertiesFileReader.read(configFile);
        String marketUrl = configProperties.getProperty(PROPERTY_MARKET_URL, DEFAULT_MARKET_URL);
        String decryptionKey = configProperties.getProperty(PROPERTY_DECRYPTION_KEY, "");
        // When a key is set, market.url is treated as ciphertext. The Base64 private key builds an
        // EzyAsyCrypt, and the decrypted bytes become a String in the platform default charset.
        // Any failure, such as a plain URL stored alongside a key, leaves the stored value
        // unchanged.
        if (!EzyStrings.isBlank(decryptionKey)) {
            try {
                EzyAsyCrypt asyCrypt = EzyAsyCrypt.builder()
                        .privateKey(EzyBase64.decode(decryptionKey))
                        .build();
                marketUrl = new String(asyCrypt.decrypt(marketUrl));
            } catch (Exception ignored) {
                // fallback to raw value
            }
        }
        return marketUrl;
    }

    /**
     * Read the platform key from settings/platform-key.txt.
     */
    public String readPlatformKey() throws Exception {
        File platformKeyFile = Paths.get("settings", FILE_PLATFORM_KEY).toFile();
        // Surrounding whitespace, such as a trailing newline, is trimmed. The bytes are decoded
        // with the platform default charset, and a missing file gives an empty string.
        return platformKeyFile.exists()
                ? new String(Files.readAllBytes(platformKeyFile.toPath())).trim()
                : "";
    }

    /**
     * Read the market access token from settings/setup.properties.
     */
    public String readMarketAccessToken() {
        Properties setupProperties = propertiesFileReader.read(
                Paths.get("settings", "setup.properties").toFile());
        return setupProperties.getProperty(PROPERTY_MARKET_ACCESS_TOKEN, "");
    }

    /**
     * Get the latest platform version from the marketplace API.
     */
    @SuppressWarnings("unchecked")
    public String getLatestPlatformVersion(String marketUrl) throws Exception {
        Map<String, Object> response = httpClient.call(
                new GetRequest()
                        .setURL(Uris.resolveUrl(marketUrl, "/api/v1/platforms/latest-version"))
                        .setResponseType(Map.class)
        );
        // A missing version field gives an empty string. Any other value is converted with
        // toString, so a JSON number 2 becomes "2".
        Object version = response.get("version");
        return version != null ? version.toString() : "";
    }

    /**
     * Get the latest module version from the marketplace API.
     */
    @SuppressWarnings("unchecked")
    public String getLatestModuleVersion(String moduleName, String marketUrl) throws Exception {
        // The path becomes /api/v1/released-projects/<moduleName>/latest-version, with moduleName
        // inserted as given.
        Map<String, Object> response = httpClient.call(
                new GetRequest()
                        .setURL(Uris.resolveUrl(marketUrl,
                                "/api/v1/released-projects/" + moduleName + "/"
                                        + "latest" + "-version"))
                        .setResponseType(Map.class)
        );
        Object version = response.get("version");
        return version != null ? version.toString() : "";
    }

    /**
     * Download a module package from the marketplace API.
     */
    public String downloadModule(
            String moduleName,
            String version,
            String platformVersion,
            String marketUrl,
            String platformKey,
            String marketAccessToken,
            File targetFolder
    ) throws Exception {
        // A blank platformVersion is sent as latest. Example: module foo, version 1.2.0 and
        // platformVersion "" give
        // /api/v1/released-projects/foo/1.2.0/download?platformVersion=latest.
        String downloadUrl = Uris.resolveUrl(marketUrl,
                "/api/v1/released-projects/" + moduleName + "/"
                        + version + "/download?platformVersion="
                        + (EzyStrings.isBlank(platformVersion) ? "latest" : platformVersion));
        // The platform key and access token are sent as request headers named platformKey and
        // accessToken.
        DownloadRequest request = new DownloadRequest()
                .setFileURL(downloadUrl)
                .setHeaders(
                        MultiValueMap.builder()
                                .setValue("platformKey", platformKey)
                                .setValue("accessToken", marketAccessToken)
                                .build()
                );
        // Returns whatever string HttpClient.download produces for the file it writes into
        // targetFolder.
        return httpClient.download(request, targetFolder);
    }

    /**
     * Download a platform package from the marketplace API.
     */
    public String downloadPlatform(
            String version,
            String marketUrl,
            File targetFolder
    ) throws Exception {
        String downloadUrl = Uris.resolveUrl(marketUrl,
                "/api/v1/platforms/" + version + "/download");
        // Unlike downloadModule, this sends no key or token headers.
        return httpClient.download(downloadUrl, targetFolder);
    }

    /**
     * Fetch a module's signed manifest for the given version.
     */
    public PackageManifest fetchModuleManifest(
            String moduleName,
            String version,
            String marketUrl
    ) {
        // Going through getPackageVerifier builds the verifier on the first manifest fetch. The
        // manifest comes from the module version's /signature path.
        return getPackageVerifier().fetchManifest(marketUrl,
                "/api/v1/released-projects/" + moduleName + "/" + version + "/signature",
                PackageType.MODULE, moduleName, version);
    }

    /**
     * Fetch a platform's signed manifest for the given version.
     */
    public PackageManifest fetchPlatformManifest(
            String version,
            String marketUrl
    ) {
        // Platform packages use the fixed package name from PackageType.PLATFORM instead of a name
        // passed in by the caller.
        return getPackageVerifier().fetchManifest(marketUrl,
                "/api/v1/platforms/" + version + "/signature",
                PackageType.PLATFORM, PackageType.PLATFORM.getFixedPackageName(), version);
    }
}
