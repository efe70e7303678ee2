// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.security;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import javax.crypto.Cipher;

/**
 * RSA decryption with a PKCS#8 encoded private key.
 */
public class EzyAsyCrypt {

    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private final byte[] privateKey;

    protected EzyAsyCrypt(byte[] privateKey) {
        this.privateKey = privateKey;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Decrypts Base64 text that holds RSA encrypted bytes.
     */
    public byte[] decrypt(String base64Data) throws Exception {
        PrivateKey key = KeyFactory.getInstance(ALGORITHM)
            .generatePrivate(new PKCS8EncodedKeySpec(privateKey));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(Base64.getDecoder().decode(base64Data));
    }

    public static class Builder implements EzyBuilder<EzyAsyCrypt> {

        private byte[] privateKey;

        public Builder privateKey(byte[] privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        @Override
        public EzyAsyCrypt build() {
            return new EzyAsyCrypt(privateKey);
        }
    }
}
