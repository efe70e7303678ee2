/*
 * Generates P-256 key pairs, writes keys as PEM text and reads them back from PEM strings, base64
 * lists or files. All decoding goes through decodePrivateKey or decodePublicKey, which reject
 * anything but an EC key with a 256-bit field and report failures as IllegalArgumentException. PEM
 * text is first split into typed blocks by readPemBlocks, so the private and public parsers can
 * read the same text independently. keyIdOf derives the identifier that toKeyIdMap uses to index
 * public keys.
 */
package org.mideto.ezyplatform.signature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mideto.ezyplatform.util.Hexes;

/**
 * ECDSA P-256 key-pair generation, encoding and identifier helpers for
 * package signing.
 *
 * <p>Keys are exchanged as PEM blocks written in the standard ASN.1 formats:
 * PKCS#8 {@code PRIVATE KEY} for private keys and X.509 {@code PUBLIC KEY}
 * for public keys. P-256 is the SEC named curve {@code secp256r1}.
 *
 * <p>A key is identified by its "key id": the {@link #KEY_ID_PREFIX} prefix
 * plus the first {@code KEY_ID_HEX_LENGTH} lowercase hex characters of the
 * SHA-256 digest of the X.509-encoded public key.
 */
public final class PackageSigningKeys {

    public static final String KEY_ALGORITHM = "EC";
    public static final String CURVE_NAME = "secp256r1";
    public static final int CURVE_FIELD_SIZE = 256;
    public static final String KEY_ID_PREFIX = "ezy-";
    public static final String PEM_PRIVATE_KEY = "PRIVATE KEY";
    public static final String PEM_PUBLIC_KEY = "PUBLIC KEY";

    /**
     * Sixteen hex characters cover 64 bits of the digest, so an id is "ezy-" plus 16 hex digits,
     * 20 characters in all.
     */
    private static final int KEY_ID_HEX_LENGTH = 16;
    /**
     * Base64 bodies are wrapped at 64 characters per line, the usual PEM width.
     */
    private static final int PEM_LINE_LENGTH = 64;
    /**
     * The \1 back-reference makes the END label repeat the BEGIN label, so a block opened as
     * PRIVATE KEY and closed as PUBLIC KEY does not match; group 2 is the body, line breaks
     * included.
     */
    private static final Pattern PEM_BLOCK_PATTERN =
        Pattern.compile("-----BEGIN ([A-Z ]+)-----([A-Za-z0-9+/=\\s]+)-----END \\1-----");

    private PackageSigningKeys() {
    }

    /**
     * Each call uses the default provider for EC and returns a new pair on secp256r1.
     */
    public static KeyPair generateKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        generator.initialize(new ECGenParameterSpec(CURVE_NAME));
        return generator.generateKeyPair();
    }

    /**
     * The digest covers the full X.509 encoding, so a key gets the same id whether it came from
     * PEM, base64 or generation; every Java platform must support SHA-256, hence the unchecked
     * rethrow.
     */
    public static String keyIdOf(PublicKey publicKey) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(publicKey.getEncoded());
            return KEY_ID_PREFIX + Hexes.toLowercaseHex(digest)
                .substring(0, KEY_ID_HEX_LENGTH);
        }
        catch (GeneralSecurityException e) {
            throw new IllegalStateException("SHA-256 is not supported", e);
        }
    }

    /**
     * Single-line X.509 base64 with no PEM armour, the form parseBase64PublicKeys reads back.
     */
    public static String toBase64(PublicKey publicKey) {
        return Base64.getEncoder().encodeToString(publicKey.getEncoded());
    }

    /**
     * Parse whitespace/comma separated base64-encoded X.509 public keys.
     */
    public static List<PublicKey> parseBase64PublicKeys(String value) {
        // Null gives an empty list; a leading separator yields an empty first item, which is
        // skipped. Malformed base64 or a non-P-256 key throws IllegalArgumentException and aborts
        // the whole list.
        List<PublicKey> answer = new ArrayList<>();
        if (value == null) {
            return answer;
        }
        for (String item : value.split("[,\\s]+")) {
            if (item.isEmpty()) {
                continue;
            }
            answer.add(decodePublicKey(Base64.getDecoder().decode(item)));
        }
        return answer;
    }

    public static String toPem(PrivateKey privateKey) {
        return toPem(PEM_PRIVATE_KEY, privateKey.getEncoded());
    }

    public static String toPem(PublicKey publicKey) {
        return toPem(PEM_PUBLIC_KEY, publicKey.getEncoded());
    }

    /**
     * Private block first, then public; each block ends with a newline, so the concatenation is
     * multi-block PEM that parseKeyPair can read.
     */
    public static String toPem(KeyPair keyPair) {
        return toPem(keyPair.getPrivate()) + toPem(keyPair.getPublic());
    }

    /**
     * Only PRIVATE KEY blocks count, and other blocks are ignored; none, or two or more, is
     * rejected.
     */
    public static PrivateKey parsePrivateKey(String pem) {
        List<byte[]> blocks = readPemBlocks(pem, PEM_PRIVATE_KEY);
        if (blocks.size() != 1) {
            throw new IllegalArgumentException(
                "expected exactly one private key");
        }
        return decodePrivateKey(blocks.get(0));
    }

    /**
     * Returns an empty list for null text or text with no PUBLIC KEY block, in the order the
     * blocks appear.
     */
    public static List<PublicKey> parsePublicKeys(String pem) {
        List<PublicKey> answer = new ArrayList<>();
        for (byte[] block : readPemBlocks(pem, PEM_PUBLIC_KEY)) {
            answer.add(decodePublicKey(block));
        }
        return answer;
    }

    /**
     * Parse a PEM containing exactly one public key. Extra keys are rejected.
     */
    public static PublicKey parsePublicKey(String pem) {
        List<PublicKey> keys = parsePublicKeys(pem);
        if (keys.size() != 1) {
            throw new IllegalArgumentException(
                "expected exactly one public key");
        }
        return keys.get(0);
    }

    /**
     * Both keys come from the same text, each parser picking its own block type, so block order in
     * the file does not matter.
     */
    public static KeyPair parseKeyPair(String pem) {
        return new KeyPair(parsePublicKey(pem), parsePrivateKey(pem));
    }

    /**
     * The whole file is read as UTF-8 before parsing.
     */
    public static KeyPair readKeyPair(File file) throws IOException {
        return parseKeyPair(readText(file));
    }

    public static List<PublicKey> readPublicKeys(File file) throws IOException {
        return parsePublicKeys(readText(file));
    }

    /**
     * Index public keys by their key id.
     */
    public static Map<String, PublicKey> toKeyIdMap(
        Collection<PublicKey> publicKeys) {
        // A LinkedHashMap keeps input order; a second key with an id already present replaces the
        // value but keeps the first position, so identical keys collapse to one entry.
        Map<String, PublicKey> answer = new LinkedHashMap<>();
        for (PublicKey publicKey : publicKeys) {
            answer.put(keyIdOf(publicKey), publicKey);
        }
        return Collections.unmodifiableMap(answer);
    }

    /**
     * Provider errors become IllegalArgumentException so callers handle one exception type;
     * validateCurve throws that type directly.
     */
    public static PrivateKey decodePrivateKey(byte[] encoded) {
        try {
            PrivateKey key = KeyFactory.getInstance(KEY_ALGORITHM)
                .generatePrivate(new PKCS8EncodedKeySpec(encoded));
            validateCurve(key);
            return key;
        }
        catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("invalid private key", e);
        }
    }

    public static PublicKey decodePublicKey(byte[] encoded) {
        try {
            PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM)
                .generatePublic(new X509EncodedKeySpec(encoded));
            validateCurve(key);
            return key;
        }
        catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("invalid public key", e);
        }
    }

    /**
     * Takes Object so the same check serves private and public keys; a key passes when its curve
     * field is 256 bits.
     */
    private static void validateCurve(Object key) {
        if (!(key instanceof ECKey)) {
            throw new IllegalArgumentException("key is not an EC key");
        }
        int fieldSize = ((ECKey) key)
            .getParams()
            .getCurve()
            .getField()
            .getFieldSize();
        if (fieldSize != CURVE_FIELD_SIZE) {
            throw new IllegalArgumentException("key is not a P-256 key");
        }
    }

    /**
     * A 124-character base64 string, for example, becomes a 64-character line and a 60-character
     * line; every line, END included, ends with '\n'.
     */
    private static String toPem(String type, byte[] encoded) {
        String base64 = Base64.getEncoder().encodeToString(encoded);
        StringBuilder builder = new StringBuilder()
            .append("-----BEGIN ").append(type).append("-----\n");
        for (int i = 0; i < base64.length(); i += PEM_LINE_LENGTH) {
            builder.append(
                base64,
                i,
                Math.min(base64.length(), i + PEM_LINE_LENGTH))
                .append('\n');
        }
        return builder
            .append("-----END ").append(type).append("-----\n")
            .toString();
    }

    /**
     * The MIME decoder skips the line breaks inside the body; blocks of other types are dropped.
     */
    private static List<byte[]> readPemBlocks(String pem, String type) {
        List<byte[]> answer = new ArrayList<>();
        if (pem == null) {
            return answer;
        }
        Matcher matcher = PEM_BLOCK_PATTERN.matcher(pem);
        while (matcher.find()) {
            if (type.equals(matcher.group(1))) {
                answer.add(Base64.getMimeDecoder().decode(matcher.group(2)));
            }
        }
        return answer;
    }

    private static String readText(File file) throws IOException {
        return new String(
            Files.readAllBytes(file.toPath()),
            StandardCharsets.UTF_8);
    }
}
