/*
 * Carries a new encryption key and a flag for re-encrypting passwords.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChangeEncryptionKeyRequest {
    private String newEncryptionKey;
    private boolean reEncryptAllPasswords;
}
