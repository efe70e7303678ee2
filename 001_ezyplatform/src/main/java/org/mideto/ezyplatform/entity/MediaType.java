package org.mideto.ezyplatform.entity;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * The built-in media types. A media of a type stores its file under the type's folder; types
 * that are not built in are custom types (see MediaTypes).
 */
@Getter
public enum MediaType {

    IMAGE("images"),
    AUDIO("audios"),
    VIDEO("videos"),
    FILE("files");

    private final String folder;

    private static final Map<String, MediaType> BY_NAME = new HashMap<>();

    static {
        for (MediaType type : values()) {
            BY_NAME.put(type.name(), type);
        }
    }

    MediaType(String folder) {
        this.folder = folder;
    }

    /**
     * Exact, case-sensitive match on the constant name; null or an unknown name gives null.
     */
    public static MediaType ofNameOrNull(String name) {
        return name == null ? null : BY_NAME.get(name);
    }
}
