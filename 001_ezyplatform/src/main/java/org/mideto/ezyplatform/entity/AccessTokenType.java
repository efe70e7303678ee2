package org.mideto.ezyplatform.entity;

/**
 * The kind of an access token, stored by name.
 */
public enum AccessTokenType {

    WEB_MANAGEMENT_TOKEN,
    SOCKET_TOKEN,
    ACCESS_TOKEN;

    /**
     * True when the text is this constant's name; null and other texts give false.
     */
    public boolean equalsValue(String value) {
        return toString().equals(value);
    }
}
