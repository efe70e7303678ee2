// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public final class EzySHA256 {

    private EzySHA256() {}

    /**
     * The lower case hex SHA-256 digest of the UTF-8 bytes of the text.
     */
    public static String cryptUtfToLowercase(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
