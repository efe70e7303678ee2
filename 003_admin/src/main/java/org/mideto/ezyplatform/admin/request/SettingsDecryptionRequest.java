/*
 * Holds one encrypted text that is to be decrypted.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SettingsDecryptionRequest {
    private String decryptionEncryptedText;
}
