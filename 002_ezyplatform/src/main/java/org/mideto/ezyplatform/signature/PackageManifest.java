package org.mideto.ezyplatform.signature;

import lombok.Builder;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * The signed manifest for a {@code .zip} package.
 */
@Getter
@ToString
@Builder
@RequiredArgsConstructor
public class PackageManifest {
    /**
     * The builder allows a null filesSha256, but MarketPackageVerifier refuses such a manifest in
     * both fetchManifest and fetchFileHashes.
     */
    private final PackageType type;
    private final String name;
    private final String version;
    private final String fileName;
    private final long size;
    private final String sha256;
    /**
     * SHA-256 of the per-file hash list; may be null.
     */
    private final String filesSha256;
    /**
     * The signing timestamp.
     */
    private final long issuedAt;
}
