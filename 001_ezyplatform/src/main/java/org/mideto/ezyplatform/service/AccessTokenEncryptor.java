package org.mideto.ezyplatform.service;

import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.security.EzyAesCrypt;
import com.tvd12.ezyfox.security.EzyBase64;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Makes access tokens that carry the id of their owner, encrypted with the key stored in a
 * PASSWORD setting (made at random when absent or unreadable). The key is read again whenever the
 * setting changes, so tokens made with an older key can no longer be read.
 */
class AccessTokenEncryptor {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String keySettingName;
    private final MutableSettingService settingService;
    private final AtomicReference<String> key = new AtomicReference<>();

    AccessTokenEncryptor(MutableSettingService settingService, String keySettingName) {
        this.settingService = settingService;
        this.keySettingName = keySettingName;
        settingService.watchLastUpdatedTime(keySettingName, () -> key.set(null));
    }

    private String getKey() {
        String answer = key.get();
        if (answer != null) {
            return answer;
        }
        synchronized (key) {
            try {
                answer = settingService.getPasswordValue(keySettingName);
            } catch (IllegalArgumentException e) {
                // stored with another platform encryption key: a new key is made below
                answer = null;
            }
            if (EzyStrings.isBlank(answer)) {
                answer = EzyBase64.encode2utf(EzyAesCrypt.randomKey());
                settingService.setPasswordValue(keySettingName, answer);
            }
            key.set(answer);
            return answer;
        }
    }

    /**
     * URL safe text: the id and a random part, encrypted.
     */
    String generateToken(long ownerId) {
        byte[] randomBytes = new byte[16];
        RANDOM.nextBytes(randomBytes);
        StringBuilder plainText = new StringBuilder().append(ownerId).append(':');
        for (byte b : randomBytes) {
            plainText.append(String.format("%02x", b));
        }
        String encrypted = settingService.encryptValue(plainText.toString(), getKey());
        return encrypted
            .replace('+', '-')
            .replace('/', '_')
            .replace("=", "");
    }

    /**
     * The id the token carries, or 0 when it is no token made with the current key.
     */
    long extractOwnerId(String token) {
        if (EzyStrings.isBlank(token)) {
            return 0L;
        }
        StringBuilder encrypted = new StringBuilder(
            token.trim().replace('-', '+').replace('_', '/')
        );
        while (encrypted.length() % 4 != 0) {
            encrypted.append('=');
        }
        try {
            String plainText = settingService.decryptValue(encrypted.toString(), getKey());
            int separator = plainText.indexOf(':');
            return separator > 0 ? Long.parseLong(plainText.substring(0, separator)) : 0L;
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
