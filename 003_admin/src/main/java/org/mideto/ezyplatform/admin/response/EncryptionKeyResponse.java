/*
 * Carries one encryption key string, which can be set only through the public all-args
 * constructor.
 */
package org.mideto.ezyplatform.admin.response;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor(access = AccessLevel.PUBLIC)
public class EncryptionKeyResponse {
    private String encryptionKey;
}
