package org.mideto.ezyplatform.service;

/**
 * Makes the access tokens of users. A token carries the user's id, encrypted with the key of the
 * user_access_token_encryption_key setting, so changing that key ends every token made before.
 */
public class DefaultUserAccessTokenService {

    public static final String SETTING_NAME_ENCRYPTION_KEY = "user_access_token_encryption_key";

    protected final MutableSettingService settingService;
    private final AccessTokenEncryptor accessTokenEncryptor;

    public DefaultUserAccessTokenService(MutableSettingService settingService) {
        this.settingService = settingService;
        this.accessTokenEncryptor = new AccessTokenEncryptor(
            settingService,
            SETTING_NAME_ENCRYPTION_KEY
        );
    }

    public String generateAccessToken(long userId) {
        return accessTokenEncryptor.generateToken(userId);
    }

    /**
     * The id of the user the token was made for, or 0 when it is no such token.
     */
    public long extractUserId(String accessToken) {
        return accessTokenEncryptor.extractOwnerId(accessToken);
    }

    /**
     * How long a new or renewed token lasts (user_token_expired_in_day, 7 by default).
     */
    public long getAccessTokenExpiredTimeInDay() {
        return settingService.getUserTokenExpiredTimeInDay();
    }
}
