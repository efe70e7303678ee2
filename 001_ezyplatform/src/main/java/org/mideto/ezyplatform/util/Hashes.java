package org.mideto.ezyplatform.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 digests as 64 lowercase hex characters.
 */
public final class Hashes {

    private static final int BUFFER_SIZE = 8192;

    private Hashes() {
    }

    public static String sha256Hex(File file) throws IOException {
        try (InputStream inputStream = Files.newInputStream(file.toPath())) {
            return sha256Hex(inputStream);
        }
    }

    /**
     * Reads the stream to its end but does not close it.
     */
    public static String sha256Hex(InputStream inputStream) throws IOException {
        MessageDigest digest = newSha256Digest();
        byte[] buffer = new byte[BUFFER_SIZE];
        int readBytes;
        while ((readBytes = inputStream.read(buffer)) != -1) {
            digest.update(buffer, 0, readBytes);
        }
        return Hexes.toLowercaseHex(digest.digest());
    }

    public static String sha256Hex(byte[] bytes) {
        return Hexes.toLowercaseHex(newSha256Digest().digest(bytes));
    }

    private static MessageDigest newSha256Digest() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException("SHA-256 is not supported", e);
        }
    }
}
