/*
 * Names the two key roles used in signed key lists and maps package types onto them; the string
 * values are the role names written into and read from the key-list payload.
 */
package org.mideto.ezyplatform.signature;

import lombok.Getter;

@Getter
public enum PackageSigningKeyRole {

    MARKET("market"),
    PLATFORM("platform");

    private final String value;

    PackageSigningKeyRole(String value) {
        this.value = value;
    }

    public static PackageSigningKeyRole of(String value) {
        for (PackageSigningKeyRole role : values()) {
            if (role.value.equals(value)) {
                return role;
            }
        }
        // Unknown or null text gives null, and the key-list parser skips such entries.
        return null;
    }

    /**
     * Modules are verified with market keys, other package types with
     * platform keys.
     */
    public static PackageSigningKeyRole of(PackageType packageType) {
        // Any other value, including a null type, maps to PLATFORM.
        return packageType == PackageType.MODULE
            ? MARKET
            : PLATFORM;
    }
}
