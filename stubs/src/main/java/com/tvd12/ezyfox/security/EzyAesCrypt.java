// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.security;

import java.security.SecureRandom;

public class EzyAesCrypt {

    private static final int KEY_SIZE_BYTES = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    protected EzyAesCrypt() {}

    /**
     * A random 256-bit AES key.
     */
    public static byte[] randomKey() {
        byte[] key = new byte[KEY_SIZE_BYTES];
        RANDOM.nextBytes(key);
        return key;
    }
}
