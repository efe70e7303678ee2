/*
 * Holds one clear text that is to be encrypted.
 */
package org.mideto.ezyplatform.admin.request;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SettingsEncryptionRequest {
    private String encryptionClearText;
}
