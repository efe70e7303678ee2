package org.mideto.ezyplatform.entity;

/**
 * The status of an access token, stored by name. ACTIVATED_2FA and WAITING_2FA are for logins
 * that need a second factor.
 */
public enum AccessTokenStatus {

    ACTIVATED,
    ACTIVATED_2FA,
    WAITING_2FA;

    /**
     * True when the text is this constant's name; null and other texts give false.
     */
    public boolean equalsValue(String value) {
        return toString().equals(value);
    }
}
