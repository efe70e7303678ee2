/*
 * Resolves the package-signing key list for a market and uses it to verify a package's signed
 * manifest and its per-file hash list. Both fetchManifest and fetchFileHashes resolve their URLs
 * against a normalized market URL. getKeyList looks up the configured root keys for that URL,
 * verifies a freshly fetched key list against them, and compares it with a copy cached on disk so
 * that a version rollback is refused. Every remote read goes through fetchString, which turns
 * transport failures and missing or blank fields into InvalidPackageSignatureException with a
 * reason code. The cache folder holds one key-list file per market URL.
 */
package org.mideto.ezyplatform.signature;

import com.tvd12.ezyhttp.client.HttpClient;
import com.tvd12.ezyhttp.client.request.GetRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;

import org.mideto.ezyplatform.exception.InvalidPackageSignatureException;
import org.mideto.ezyplatform.util.Hexes;
import org.mideto.ezyplatform.util.Uris;

/**
 * Package-signing key list resolution and manifest verification for a market
 * client.
 * <ul>
 *     <li>The ezyplatform.com market is always trusted as a key-list source.</li>
 *     <li>Any other market is only trusted as a key-list source when root
 *     public keys are configured for its URL.</li>
 * </ul>
 */
public class MarketPackageVerifier {

    private final File cacheFolder;
    private final LongSupplier clock;
    private final HttpClient httpClient;
    /**
     * Maps each normalized market URL to the root keys that may sign its key list; it is built
     * once in the constructor and is read-only after that.
     */
    private final Map<String, List<PublicKey>> rootKeysByMarketUrl;

    public static final String EZYPLATFORM_MARKET_URL =
        "https://ezyplatform.com";
    public static final String PROPERTY_ROOT_PUBLIC_KEYS =
        "package_signing.root_public_keys";
    public static final String PROPERTY_MARKET_ROOT_PUBLIC_KEYS =
        "market.signing_root_public_keys";

    public static final String KEY_LIST_PATH =
        "/api/v1/package-signing-keys";
    public static final String FIELD_KEYS = "keys";
    public static final String FIELD_SIGNATURE = "signature";
    public static final String FIELD_FILES = "files";

    public MarketPackageVerifier(
        File cacheFolder,
        Map<String, List<PublicKey>> customRootKeysByMarketUrl,
        List<PublicKey> ezyplatformRootKeys,
        HttpClient httpClient
    ) {
        this(
            cacheFolder,
            System::currentTimeMillis,
            customRootKeysByMarketUrl,
            ezyplatformRootKeys,
            httpClient
        );
    }

    public MarketPackageVerifier(
        File cacheFolder,
        LongSupplier clock,
        Map<String, List<PublicKey>> customRootKeysByMarketUrl,
        List<PublicKey> ezyplatformRootKeys,
        HttpClient httpClient
    ) {
        this.httpClient = httpClient;
        this.cacheFolder = cacheFolder;
        this.clock = clock;
        Map<String, List<PublicKey>> keysByMarketUrl = new HashMap<>();
        for (
            Map.Entry<String, List<PublicKey>> entry
            : customRootKeysByMarketUrl.entrySet()
        ) {
            // Custom entries are stored under their normalized URL so that getKeyList, which
            // normalizes the same way, finds them.
            keysByMarketUrl.put(
                normalizeMarketUrl(entry.getKey()),
                entry.getValue()
            );
        }
        // This entry is put last, so the ezyplatform keys replace any custom entry whose
        // normalized URL equals this constant. An empty list here still leaves that market
        // untrusted in getKeyList.
        keysByMarketUrl.put(EZYPLATFORM_MARKET_URL, ezyplatformRootKeys);
        this.rootKeysByMarketUrl = Collections.unmodifiableMap(keysByMarketUrl);
    }

    /**
     * Parse comma-separated entries shaped like
     * {@code https://market.example KEY1 KEY2}.
     */
    public static Map<String, List<PublicKey>> parseMarketRootPublicKeys(
        String value
    ) {
        Map<String, List<PublicKey>> answer = new HashMap<>();
        if (value == null || value.trim().isEmpty()) {
            return answer;
        }
        for (String section : value.split(",")) {
            String[] tokens = section.trim().split("\\s+");
            // A section without both a URL and at least one key token is skipped rather than
            // rejected.
            if (tokens.length < 2) {
                continue;
            }
            List<PublicKey> keys = new ArrayList<>();
            for (int i = 1; i < tokens.length; i++) {
                keys.addAll(
                    PackageSigningKeys.parseBase64PublicKeys(tokens[i])
                );
            }
            answer.computeIfAbsent(
                normalizeMarketUrl(tokens[0]),
                ignored -> new ArrayList<>()
            ).addAll(keys);
        }
        return answer;
    }

    public PackageManifest fetchManifest(
        String marketplaceUrl,
        String signaturePath,
        PackageType expectedType,
        String expectedName,
        String expectedVersion
    ) {
        // The key list is resolved first, so an untrusted market fails before any signature is
        // fetched.
        PackageSigningKeyList keyList = getKeyList(marketplaceUrl);
        String signatureUrl = Uris.resolveUrl(
            normalizeMarketUrl(marketplaceUrl),
            signaturePath
        );
        String jws = fetchSignature(signatureUrl);
        // The verifier is chosen by package type from the key list, and it also receives the
        // expected type, name and version.
        PackageManifest manifest = keyList.getVerifier(expectedType).verify(
            jws,
            expectedType,
            expectedName,
            expectedVersion
        );
        // A manifest returned from here always carries a per-file hash list hash for
        // fetchFileHashes to check against.
        if (manifest.getFilesSha256() == null) {
            throw new InvalidPackageSignatureException(
                "filesSha256Missing"
            );
        }
        return manifest;
    }

    public Map<String, String> fetchFileHashes(
        String marketplaceUrl,
        String filesUrl,
        PackageManifest manifest
    ) {
        // This check is repeated because the manifest argument need not come from fetchManifest.
        if (manifest.getFilesSha256() == null) {
            throw new InvalidPackageSignatureException(
                "filesSha256Missing"
            );
        }
        String absoluteFilesUrl = Uris.resolveUrl(
            normalizeMarketUrl(marketplaceUrl),
            filesUrl
        );
        // The text is read from the files field and handed to PackageManifests to check against
        // the manifest.
        String text = fetchString(
            absoluteFilesUrl,
            FIELD_FILES,
            "fileHashesUnavailable"
        );
        return PackageManifests.verifyFileHashes(manifest, text);
    }

    public PackageSigningKeyList getKeyList(String marketplaceUrl) {
        String marketUrl = normalizeMarketUrl(marketplaceUrl);
        List<PublicKey> anchorKeys = rootKeysByMarketUrl.get(marketUrl);
        // A market with no root keys, or with an empty list, is rejected before any network or
        // disk access.
        if (anchorKeys == null || anchorKeys.isEmpty()) {
            throw new InvalidPackageSignatureException("untrustedMarket");
        }

        long now = clock.getAsLong();
        File cacheFile = getCacheFile(marketUrl);
        // The cached copy is verified against the same root keys but without the expiry check, so
        // an expired copy still sets the version floor for the rollback check.
        PackageSigningKeyList cachedList = readCachedKeyList(
            cacheFile,
            anchorKeys
        );
        PackageSigningKeyList remoteList = null;
        InvalidPackageSignatureException remoteFailure = null;
        // Only InvalidPackageSignatureException is caught. fetchString wraps every HTTP failure in
        // it, so an unreachable market falls back to the cache.
        try {
            remoteList = PackageSigningKeyLists.verify(
                fetchKeyList(marketUrl),
                anchorKeys,
                now
            );
        } catch (InvalidPackageSignatureException e) {
            remoteFailure = e;
        }
        // If the remote list is unavailable or invalid, an unexpired cache is used; otherwise the
        // remote failure is rethrown.
        if (remoteList == null) {
            if (cachedList != null && !cachedList.isExpired(now)) {
                return cachedList;
            }
            throw remoteFailure;
        }
        // With cached version 5 and remote version 4, the cached list is returned while it is
        // unexpired, and keyListRollback is thrown once it expires. Equal versions fall through,
        // and the remote list replaces the cache.
        if (cachedList != null && remoteList.getVersion() < cachedList.getVersion()) {
            if (!cachedList.isExpired(now)) {
                return cachedList;
            }
            throw new InvalidPackageSignatureException("keyListRollback");
        }
        writeCachedKeyList(cacheFile, remoteList);
        return remoteList;
    }

    private String fetchKeyList(String marketUrl) {
        return fetchString(
            Uris.resolveUrl(marketUrl, KEY_LIST_PATH),
            FIELD_KEYS,
            "keyListUnavailable"
        );
    }

    private String fetchSignature(String signatureUrl) {
        return fetchString(
            signatureUrl,
            FIELD_SIGNATURE,
            "signatureUnavailable"
        );
    }

    private String fetchString(
        String url,
        String field,
        String errorReason
    ) {
        Object value;
        try {
            Map<?, ?> response = httpClient.call(
                new GetRequest()
                    .setURL(url)
                    .setResponseType(Map.class)
            );
            // A null response or an absent field leaves value null, which the check below rejects.
            value = response != null ? response.get(field) : null;
        } catch (Exception e) {
            throw new InvalidPackageSignatureException(errorReason, e);
        }
        // A non-string or blank value fails with the same reason code as a transport error, but
        // with no cause attached.
        if (!(value instanceof String) || ((String) value).trim().isEmpty()) {
            throw new InvalidPackageSignatureException(errorReason);
        }
        return (String) value;
    }

    private PackageSigningKeyList readCachedKeyList(
        File cacheFile,
        List<PublicKey> rootKeys
    ) {
        // A missing cache is not an error; getKeyList then depends on the remote list alone.
        if (!cacheFile.isFile()) {
            return null;
        }
        try {
            return PackageSigningKeyLists.verifyIgnoreExpiration(
                new String(
                    Files.readAllBytes(cacheFile.toPath()),
                    StandardCharsets.US_ASCII
                ),
                rootKeys
            );
        } catch (Exception ignored) {
            // Any read or verification failure makes a corrupt or foreign cache count as absent.
            return null;
        }
    }

    private void writeCachedKeyList(
        File cacheFile,
        PackageSigningKeyList keyList
    ) {
        try {
            File parent = cacheFile.getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            // The list is written to a sibling .tmp file and then moved over the cache, so a
            // partly written file only ever exists under the .tmp name.
            File tmp = new File(cacheFile.getPath() + ".tmp");
            Files.write(
                tmp.toPath(),
                keyList.getJws().getBytes(StandardCharsets.US_ASCII)
            );
            Files.move(
                tmp.toPath(),
                cacheFile.toPath(),
                StandardCopyOption.REPLACE_EXISTING
            );
        } catch (IOException ignored) {
            // An uncached fresh key list remains usable.
        }
    }

    private File getCacheFile(String marketUrl) {
        try {
            // The file name uses the first 16 hex characters of the SHA-256 of the normalized
            // market URL, giving each market its own cache file.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(marketUrl.getBytes(StandardCharsets.UTF_8));
            return new File(
                cacheFolder,
                "signing-keys-"
                    + Hexes.toLowercaseHex(digest).substring(0, 16)
                    + ".jws"
            );
        } catch (Exception e) {
            throw new IllegalStateException(
                "SHA-256 is not supported",
                e
            );
        }
    }

    private static String normalizeMarketUrl(String value) {
        return Uris.normalizeUrl(value.trim());
    }
}
