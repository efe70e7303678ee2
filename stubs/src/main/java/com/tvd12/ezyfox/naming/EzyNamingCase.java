// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.naming;

/**
 * Separators between the words of a name.
 */
public enum EzyNamingCase {
    DASH("-"),
    UNDERSCORE("_"),
    DOT(".");

    private final String sign;

    EzyNamingCase(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
