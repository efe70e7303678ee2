/*
 * Signs package manifests with one key pair. The constructor first proves that the private and
 * public halves belong together, then derives the key id from the public key. sign validates the
 * manifest, converts it with toMap and wraps it in a package-type JWS, which signJws gives a kid
 * header computed the same way.
 */
package org.mideto.ezyplatform.signature;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;

import lombok.Getter;

public class PackageSigner {

    @Getter
    private final String keyId;
    private final KeyPair keyPair;

    public PackageSigner(KeyPair keyPair) {
        validateKeyPair(keyPair);
        this.keyId = PackageSigningKeys.keyIdOf(keyPair.getPublic());
        this.keyPair = keyPair;
    }

    public String sign(PackageManifest manifest) {
        PackageManifests.validate(manifest);
        return PackageSignatures.signJws(
            keyPair,
            PackageSignatures.JWS_TYPE,
            PackageManifests.toMap(manifest)
        );
    }

    /**
     * Round-trips a fixed ASCII message through signBytes and verifyBytes. A signing failure
     * becomes "invalid signing key pair". A failed verification becomes "public key does not match
     * private key", and that includes any exception verifyBytes swallowed.
     */
    static void validateKeyPair(KeyPair keyPair) {
        byte[] data = "ezyplatform-package-signing-key-check"
            .getBytes(StandardCharsets.US_ASCII);
        try {
            byte[] signature = PackageSignatures.signBytes(
                keyPair.getPrivate(),
                data
            );
            if (!PackageSignatures.verifyBytes(
                keyPair.getPublic(),
                data,
                signature
            )) {
                throw new IllegalArgumentException(
                    "public key does not match private key");
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("invalid signing key pair", e);
        }
    }
}
