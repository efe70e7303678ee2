/*
 * Lists the package kinds with their text value and an optional fixed package name; of finds a
 * kind by its value.
 */
package org.mideto.ezyplatform.signature;

import lombok.Getter;

import org.mideto.ezyplatform.constant.CommonConstants;

@Getter
public enum PackageType {

    PLATFORM("platform", "ezyplatform"),
    SDK("sdk", "ezyplatform-sdk"),
    MODULE("module", CommonConstants.NULL_STRING),
    TOOL("tool", CommonConstants.NULL_STRING);

    private final String value;
    private final String fixedPackageName;

    PackageType(String value, String fixedPackageName) {
        this.value = value;
        this.fixedPackageName = fixedPackageName;
    }

    /**
     * Matches case-sensitively and returns null for an unknown or null value.
     */
    public static PackageType of(String value) {
        for (PackageType type : PackageType.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
