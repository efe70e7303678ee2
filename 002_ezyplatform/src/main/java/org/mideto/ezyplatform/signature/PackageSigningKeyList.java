/*
 * Holds the decoded contents of a verified signing-key list together with its token text, and
 * hands out role-specific key lists and verifiers built from them.
 */
package org.mideto.ezyplatform.signature;

import java.security.PublicKey;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class PackageSigningKeyList {

    private final long version;
    private final long issuedAt;
    private final long expiresAt;
    private final Map<PackageSigningKeyRole, List<PublicKey>> keysByRole;
    private final String jws;

    public List<PublicKey> getKeys(PackageSigningKeyRole role) {
        List<PublicKey> keys = keysByRole.get(role);
        // A role absent from the map yields an empty list rather than null.
        return keys != null ? keys : Collections.emptyList();
    }

    public PackageSignatureVerifier getVerifier(PackageType packageType) {
        return new PackageSignatureVerifier(
            getKeys(PackageSigningKeyRole.of(packageType)));
    }

    public boolean isExpired(long now) {
        // The boundary counts as expired: with expiresAt 1000, now 1000 is already expired and now
        // 999 is not.
        return expiresAt <= now;
    }
}
