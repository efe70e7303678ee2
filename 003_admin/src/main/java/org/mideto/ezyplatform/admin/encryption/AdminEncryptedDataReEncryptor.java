package org.mideto.ezyplatform.admin.encryption;

/**
 * Re-encrypts encrypted data by passing each encrypted value
 * to the given value re-encryptor.
 */
public interface AdminEncryptedDataReEncryptor {

    /**
     * Re-encrypts the values registered by this module.
     *
     * @param reEncryptor re-encrypts one encrypted value from the old key to the new key
     */
    void reEncrypt(AdminEncryptedValueReEncryptor reEncryptor);
}
