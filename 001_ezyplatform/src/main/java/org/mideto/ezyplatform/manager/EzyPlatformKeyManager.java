package org.mideto.ezyplatform.manager;

import com.tvd12.ezyhttp.client.HttpClient;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The key by which a market knows this platform. It is kept in settings/platform-key.txt under the
 * home, the file the CLI reads too, and the same key is sent to every market.
 */
public class EzyPlatformKeyManager {

    public static final String FILE_PLATFORM_KEY = "platform-key.txt";

    protected final HttpClient httpClient;
    protected final MarketUrlManager marketUrlManager;
    protected final EnvironmentManager environmentManager;
    protected final SimpleFileSystemManager fileSystemManager;

    public EzyPlatformKeyManager(
        HttpClient httpClient,
        MarketUrlManager marketUrlManager,
        EnvironmentManager environmentManager,
        SimpleFileSystemManager fileSystemManager
    ) {
        this.httpClient = httpClient;
        this.marketUrlManager = marketUrlManager;
        this.environmentManager = environmentManager;
        this.fileSystemManager = fileSystemManager;
    }

    /**
     * Read on every call, so a key written later is seen. Surrounding white space is dropped; a
     * missing file gives an empty key, as in the CLI.
     */
    public String getPlatformKey(String marketUrl) {
        File file = fileSystemManager.concatWithEzyHome(Paths.get("settings", FILE_PLATFORM_KEY));
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new UncheckedIOException("can not read platform key: " + file, e);
        }
    }
}
