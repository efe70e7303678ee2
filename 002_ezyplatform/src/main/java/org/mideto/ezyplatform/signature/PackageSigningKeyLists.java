/*
 * Signs and verifies the list of public keys, grouped by role, against which package tokens are
 * checked. sign validates the root key pair and the version and time bounds, flattens the role map
 * into role/publicKey entries and signs them with the key-list token type. verify checks such a
 * token against root keys and rebuilds an unmodifiable role-to-keys map, then rejects an expired
 * list. verifyIgnoreExpiration skips only that expiry step. The resulting PackageSigningKeyList
 * supplies the keys PackageSignatureVerifier uses.
 */
package org.mideto.ezyplatform.signature;

import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.mideto.ezyplatform.exception.InvalidPackageSignatureException;

public final class PackageSigningKeyLists {

    public static final String FIELD_VERSION = "version";
    public static final String FIELD_ISSUED_AT = "issuedAt";
    public static final String FIELD_EXPIRES_AT = "expiresAt";
    public static final String FIELD_KEYS = "keys";
    public static final String FIELD_ROLE = "role";
    public static final String FIELD_PUBLIC_KEY = "publicKey";

    private PackageSigningKeyLists() {
    }

    public static String sign(
        KeyPair rootKeyPair,
        long version,
        long issuedAt,
        long expiresAt,
        Map<PackageSigningKeyRole, ? extends Collection<PublicKey>> keysByRole
    ) {
        PackageSigner.validateKeyPair(rootKeyPair);
        // The version must be positive and the validity window non-empty, the same bounds
        // verifyIgnoreExpiration enforces; for example, issuedAt 100 with expiresAt 100 is
        // refused.
        if (version <= 0 || expiresAt <= issuedAt) {
            throw new IllegalArgumentException(
                "invalid version or expiration");
        }
        List<Map<String, Object>> keys = new ArrayList<>();
        // iterate by declaration order so the signed key list is deterministic
        for (PackageSigningKeyRole role : PackageSigningKeyRole.values()) {
            Collection<PublicKey> roleKeys = keysByRole.get(role);
            if (roleKeys == null) {
                // A role absent from the input map contributes no entries; a present role's keys
                // are written in its collection's iteration order.
                continue;
            }
            for (PublicKey publicKey : roleKeys) {
                Map<String, Object> key = new LinkedHashMap<>();
                key.put(FIELD_ROLE, role.getValue());
                key.put(
                    FIELD_PUBLIC_KEY,
                    PackageSigningKeys.toBase64(publicKey)
                );
                keys.add(key);
            }
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put(FIELD_VERSION, version);
        payload.put(FIELD_ISSUED_AT, issuedAt);
        payload.put(FIELD_EXPIRES_AT, expiresAt);
        payload.put(FIELD_KEYS, keys);
        return PackageSignatures.signJws(
            rootKeyPair,
            PackageSignatures.KEY_LIST_JWS_TYPE,
            payload
        );
    }

    public static PackageSigningKeyList verify(
        String jws,
        Collection<PublicKey> rootKeys,
        long now
    ) {
        // The signature and structure are checked before expiry, so an expired token with a bad
        // signature reports the signature error, not keyListExpired. now must use the same unit as
        // issuedAt and expiresAt.
        PackageSigningKeyList keyList = verifyIgnoreExpiration(
            jws,
            rootKeys
        );
        if (keyList.isExpired(now)) {
            throw new InvalidPackageSignatureException("keyListExpired");
        }
        return keyList;
    }

    public static PackageSigningKeyList verifyIgnoreExpiration(
        String jws,
        Collection<PublicKey> rootKeys
    ) {
        // Only rootKeys, matched by kid, can verify the list. The typ header must be the key-list
        // type, so a package token signed by a root key is still refused.
        Map<?, ?> payload = PackageSignatures.verifyJws(
            jws,
            PackageSignatures.KEY_LIST_JWS_TYPE,
            PackageSigningKeys.toKeyIdMap(rootKeys)
        );
        // A missing field or a non-integral number here makes the whole list invalid.
        long version = toLong(payload.get(FIELD_VERSION));
        long issuedAt = toLong(payload.get(FIELD_ISSUED_AT));
        long expiresAt = toLong(payload.get(FIELD_EXPIRES_AT));
        if (version <= 0 || expiresAt <= issuedAt) {
            throw new InvalidPackageSignatureException("invalidKeyList");
        }
        Object keys = payload.get(FIELD_KEYS);
        if (!(keys instanceof List)) {
            throw new InvalidPackageSignatureException("invalidKeyList");
        }
        Map<PackageSigningKeyRole, List<PublicKey>> keysByRole =
            new EnumMap<>(PackageSigningKeyRole.class);
        // A non-map entry fails the whole list, whereas an entry with an unknown role is only
        // skipped.
        for (Object item : (List<?>) keys) {
            if (!(item instanceof Map)) {
                throw new InvalidPackageSignatureException(
                    "invalidKeyList");
            }
            Map<?, ?> key = (Map<?, ?>) item;
            Object roleValue = key.get(FIELD_ROLE);
            Object publicKeyValue = key.get(FIELD_PUBLIC_KEY);
            PackageSigningKeyRole role = roleValue instanceof String
                ? PackageSigningKeyRole.of((String) roleValue)
                : null;
            if (role == null || !(publicKeyValue instanceof String)) {
                // entries with an unknown role or no public key text are skipped
                continue;
            }
            PublicKey publicKey;
            try {
                // Uses the standard Base64 alphabet, not the URL-safe one of the JWS parts; any
                // IllegalArgumentException raised while decoding becomes invalidKeyList.
                publicKey = PackageSigningKeys.decodePublicKey(
                    Base64.getDecoder()
                        .decode((String) publicKeyValue));
            } catch (IllegalArgumentException e) {
                throw new InvalidPackageSignatureException(
                    "invalidKeyList", e);
            }
            // Key order within a role follows the order of entries in the signed list.
            keysByRole.computeIfAbsent(role, k -> new ArrayList<>())
                .add(publicKey);
        }
        // Both the lists and the outer map are wrapped unmodifiable, so the keys returned by
        // getKeys cannot be changed. The EnumMap keeps roles in declaration order.
        Map<PackageSigningKeyRole, List<PublicKey>> unmodifiable =
            new EnumMap<>(PackageSigningKeyRole.class);
        for (Map.Entry<PackageSigningKeyRole, List<PublicKey>> e
            : keysByRole.entrySet()) {
            unmodifiable.put(
                e.getKey(),
                Collections.unmodifiableList(e.getValue())
            );
        }
        // The stored token is the trimmed text, which is what verifyJws checked; jws is non-null
        // here because verifyJws throws on null.
        return new PackageSigningKeyList(
            version,
            issuedAt,
            expiresAt,
            Collections.unmodifiableMap(unmodifiable),
            jws.trim()
        );
    }

    /**
     * Same Integer-or-Long rule as the manifest parser, but every failure here is reported as
     * invalidKeyList.
     */
    private static long toLong(Object value) {
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        throw new InvalidPackageSignatureException("invalidKeyList");
    }
}
