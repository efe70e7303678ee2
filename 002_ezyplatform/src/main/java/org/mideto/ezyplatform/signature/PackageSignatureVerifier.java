/*
 * Verifies package-manifest tokens against a fixed set of public keys indexed by key id.
 * verify(jws) checks the JWS with the package token type and turns the payload into a manifest
 * that fromMap has validated. The four-argument overload then also compares type, name and version
 * with the caller's expectation.
 */
package org.mideto.ezyplatform.signature;

import java.security.PublicKey;
import java.util.Collection;
import java.util.Map;

public class PackageSignatureVerifier {

    /**
     * Built once from the constructor's keys; the kid header of each token selects its key from
     * this map.
     */
    private final Map<String, PublicKey> trustedKeyById;

    public PackageSignatureVerifier(Collection<PublicKey> trustedKeys) {
        this.trustedKeyById = PackageSigningKeys.toKeyIdMap(trustedKeys);
    }

    public boolean isTrustedKeyId(String keyId) {
        return trustedKeyById.containsKey(keyId);
    }

    /**
     * Verifies both the signature and the expected package identity.
     * Use {@link #verify(String)} only when the expectation is validated
     * separately or not applicable.
     */
    public PackageManifest verify(
        String jws,
        PackageType expectedType,
        String expectedName,
        String expectedVersion
    ) {
        PackageManifest manifest = verify(jws);
        PackageManifests.validateExpected(
            manifest, expectedType, expectedName, expectedVersion);
        return manifest;
    }

    /**
     * A token whose typ is the key-list type fails here with unsupportedType, so key lists cannot
     * pass as manifests.
     */
    public PackageManifest verify(String jws) {
        Map<?, ?> payload = PackageSignatures.verifyJws(
            jws,
            PackageSignatures.JWS_TYPE,
            trustedKeyById
        );
        return PackageManifests.fromMap(payload);
    }
}
