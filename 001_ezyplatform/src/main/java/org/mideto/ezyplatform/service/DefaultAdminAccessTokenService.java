package org.mideto.ezyplatform.service;

/**
 * Makes the access tokens of admins. A token carries the admin's id, encrypted with the key of the
 * admin_access_token_encryption_key setting, so changing that key ends every token made before.
 */
public class DefaultAdminAccessTokenService {

    public static final String SETTING_NAME_ENCRYPTION_KEY = "admin_access_token_encryption_key";

    protected final MutableSettingService settingService;
    private final AccessTokenEncryptor accessTokenEncryptor;

    public DefaultAdminAccessTokenService(MutableSettingService settingService) {
        this.settingService = settingService;
        this.accessTokenEncryptor = new AccessTokenEncryptor(
            settingService,
            SETTING_NAME_ENCRYPTION_KEY
        );
    }

    public String generateAccessToken(long adminId) {
        return accessTokenEncryptor.generateToken(adminId);
    }

    /**
     * The id of the admin the token was made for, or 0 when it is no such token.
     */
    public long extractAdminId(String accessToken) {
        return accessTokenEncryptor.extractOwnerId(accessToken);
    }
}
