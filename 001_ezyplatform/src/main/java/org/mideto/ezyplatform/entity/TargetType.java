package org.mideto.ezyplatform.entity;

import lombok.Getter;

/**
 * Declaration order is the values() order used for listings. Jackson writes and reads a target
 * type by its constant name (for example {"type":"SOCKET","enable":false} in
 * .runtime/socket/info.txt), and toString() is that name too, which is how role features store the
 * target.
 */
@Getter
public enum TargetType {

    ADMIN("admin"),
    WEB("web"),
    SOCKET("socket");

    /**
     * The folder of the target under the platform home and under .runtime.
     */
    private final String name;

    TargetType(String name) {
        this.name = name;
    }

    /**
     * Exact, case-sensitive match on the folder name. Unknown or null names return null.
     */
    public static TargetType of(String name) {
        for (TargetType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
