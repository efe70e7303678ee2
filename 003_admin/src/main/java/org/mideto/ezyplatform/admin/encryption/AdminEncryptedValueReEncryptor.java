package org.mideto.ezyplatform.admin.encryption;

/**
 * Re-encrypts one encrypted value from the old key to the new key.
 */
@FunctionalInterface
public interface AdminEncryptedValueReEncryptor {

    /**
     * Re-encrypts the given value.
     *
     * @param encryptedValue the value encrypted with the old encryption key
     * @return the value encrypted with the new encryption key
     */
    String reEncrypt(String encryptedValue);
}
