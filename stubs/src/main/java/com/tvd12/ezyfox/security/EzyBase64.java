// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class EzyBase64 {

    private EzyBase64() {}

    public static byte[] decode(String value) {
        return Base64.getDecoder().decode(value);
    }

    /**
     * The Base64 text of the bytes.
     */
    public static String encode2utf(byte[] value) {
        return new String(Base64.getEncoder().encode(value), StandardCharsets.UTF_8);
    }
}
