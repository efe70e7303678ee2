/*
 * Produces and checks compact JWS tokens signed with ES256 (SHA256withECDSA). signJws writes an
 * alg/kid/typ header, base64url-encodes the header and payload JSON, and signs "header.payload".
 * It then appends the signature in fixed 64-byte r||s form. verifyJws reverses this, checking
 * length, shape, header fields and key id, then the signature, and only after that decodes the
 * payload. signBytes and verifyBytes are shared with PackageSigner's key-pair check.
 */
package org.mideto.ezyplatform.signature;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.mideto.ezyplatform.exception.InvalidPackageSignatureException;

public final class PackageSignatures {

    public static final String JWS_ALGORITHM = "ES256";
    public static final String JWS_TYPE = "ezy-package+jws";
    public static final String KEY_LIST_JWS_TYPE = "ezy-signing-keys+jws";

    public static final String JWS_HEADER_ALGORITHM = "alg";
    public static final String JWS_HEADER_KEY_ID = "kid";
    public static final String JWS_HEADER_TYPE = "typ";
    /**
     * Critical header parameters are not supported, so a token carrying
     * this header is rejected.
     */
    public static final String JWS_HEADER_CRITICAL = "crit";

    public static final String SIGNATURE_ALGORITHM = "SHA256withECDSA";
    /**
     * ES256 signatures travel as r and s, 32 bytes each, concatenated into 64 bytes; Java's
     * Signature produces and consumes DER, hence the conversions in signBytes and verifyBytes.
     */
    public static final int SIGNATURE_COMPONENT_LENGTH = 32;

    /**
     * Tokens larger than this are rejected before any parsing or signature
     * verification.
     */
    public static final int MAX_JWS_LENGTH = 64 * 1024;

    /**
     * Both header and payload are read into Object.class, which yields maps, lists, strings and
     * boxed numbers; callers type-check these values by hand.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
        .configure(
            DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
            false
        );

    private PackageSignatures() {
    }

    static String signJws(
        KeyPair keyPair,
        String type,
        Map<String, Object> payload
    ) {
        // The LinkedHashMap keeps the header keys in alg, kid, typ order.
        Map<String, Object> header = new LinkedHashMap<>();
        header.put(JWS_HEADER_ALGORITHM, JWS_ALGORITHM);
        header.put(
            JWS_HEADER_KEY_ID,
            PackageSigningKeys.keyIdOf(keyPair.getPublic())
        );
        header.put(JWS_HEADER_TYPE, type);
        try {
            String encodedHeader = base64UrlEncode(
                OBJECT_MAPPER.writeValueAsBytes(header));
            String encodedPayload = base64UrlEncode(
                OBJECT_MAPPER.writeValueAsBytes(payload));
            // What gets signed is the two encoded strings joined by a dot, which is what
            // verifySignature rebuilds from the received parts, not the decoded JSON.
            byte[] signature = signBytes(
                keyPair.getPrivate(),
                signingInput(encodedHeader, encodedPayload)
            );
            return encodedHeader + '.'
                + encodedPayload + '.'
                + base64UrlEncode(signature);
        } catch (Exception e) {
            // Any JSON or crypto failure surfaces as an unchecked IllegalStateException, so sign
            // methods built on this declare no checked exception.
            throw new IllegalStateException("can not sign jws", e);
        }
    }

    static Map<?, ?> verifyJws(
        String jws,
        String expectedType,
        Map<String, PublicKey> trustedKeyById
    ) {
        if (jws == null) {
            throw new InvalidPackageSignatureException("invalidFormat");
        }
        // Surrounding whitespace is tolerated; the 65,536-character limit (64 * 1024) applies to
        // the trimmed text before any decoding.
        String trimmed = jws.trim();
        if (trimmed.isEmpty() || trimmed.length() > MAX_JWS_LENGTH) {
            throw new InvalidPackageSignatureException("invalidFormat");
        }
        // The -1 limit keeps trailing empty segments: "a.b." yields three parts with an empty
        // signature, which later decodes to zero bytes and fails the length check. "a.b" yields
        // two parts and "a.b.c.d" yields four, and both are rejected here.
        String[] parts = trimmed.split("\\.", -1);
        if (parts.length != 3) {
            throw new InvalidPackageSignatureException("invalidFormat");
        }
        // The header checks run in the order alg, typ, crit, kid, all before any signature work;
        // the typ check keeps package tokens and key-list tokens from being accepted in place of
        // each other.
        Map<?, ?> header = decodeJson(parts[0]);
        if (!JWS_ALGORITHM.equals(header.get(JWS_HEADER_ALGORITHM))) {
            throw new InvalidPackageSignatureException(
                "unsupportedAlgorithm");
        }
        if (!expectedType.equals(header.get(JWS_HEADER_TYPE))) {
            throw new InvalidPackageSignatureException("unsupportedType");
        }
        if (header.containsKey(JWS_HEADER_CRITICAL)) {
            throw new InvalidPackageSignatureException(
                "unsupportedCritical");
        }
        Object keyId = header.get(JWS_HEADER_KEY_ID);
        // A kid that is missing, is not a string or is absent from the map gives untrustedKey in
        // every case.
        PublicKey publicKey = keyId instanceof String
            ? trustedKeyById.get((String) keyId)
            : null;
        if (publicKey == null) {
            throw new InvalidPackageSignatureException("untrustedKey");
        }
        if (!verifySignature(publicKey, parts)) {
            throw new InvalidPackageSignatureException("invalidSignature");
        }
        // The payload is decoded only after the signature matched; a payload that is not a JSON
        // object still fails with invalidFormat.
        return decodeJson(parts[1]);
    }

    static byte[] signBytes(
        PrivateKey privateKey,
        byte[] data
    ) throws GeneralSecurityException {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(data);
        return EcdsaSignatureFormats.derToConcatenated(
            signature.sign(),
            SIGNATURE_COMPONENT_LENGTH
        );
    }

    static boolean verifyBytes(
        PublicKey publicKey,
        byte[] data,
        byte[] concatenatedSignature
    ) {
        try {
            // Anything other than 64 bytes is rejected before the DER conversion. Any exception,
            // such as a key of the wrong type or malformed signature bytes, is reported as false
            // rather than thrown.
            if (concatenatedSignature.length
                != 2 * SIGNATURE_COMPONENT_LENGTH) {
                return false;
            }
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(publicKey);
            signature.update(data);
            return signature.verify(
                EcdsaSignatureFormats.concatenatedToDer(concatenatedSignature)
            );
        } catch (Exception ignored) {
            return false;
        }
    }

    private static boolean verifySignature(
        PublicKey publicKey,
        String[] parts
    ) {
        byte[] signature;
        try {
            // Invalid base64url in the signature part counts as a failed signature
            // (invalidSignature), not a format error.
            signature = base64UrlDecode(parts[2]);
        } catch (IllegalArgumentException ignored) {
            return false;
        }
        return verifyBytes(
            publicKey,
            signingInput(parts[0], parts[1]),
            signature
        );
    }

    /**
     * Invalid base64url, malformed JSON and JSON that is not an object (array, string, number) all
     * end as invalidFormat; only the first two keep the cause.
     */
    private static Map<?, ?> decodeJson(String encoded) {
        try {
            Object value = OBJECT_MAPPER.readValue(
                base64UrlDecode(encoded),
                Object.class
            );
            if (value instanceof Map) {
                return (Map<?, ?>) value;
            }
        } catch (Exception e) {
            throw new InvalidPackageSignatureException("invalidFormat", e);
        }
        throw new InvalidPackageSignatureException("invalidFormat");
    }

    /**
     * Padding is dropped when encoding; Java's URL decoder below accepts input with or without
     * padding.
     */
    private static String base64UrlEncode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] base64UrlDecode(String text) {
        return Base64.getUrlDecoder().decode(text);
    }

    private static byte[] signingInput(
        String encodedHeader,
        String encodedPayload
    ) {
        return (encodedHeader + '.' + encodedPayload)
            .getBytes(StandardCharsets.US_ASCII);
    }
}
