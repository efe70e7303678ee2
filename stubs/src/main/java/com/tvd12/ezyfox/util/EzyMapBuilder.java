// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class EzyMapBuilder<K, V> {

    private final Map<K, V> map = new LinkedHashMap<>();

    public static <K, V> EzyMapBuilder<K, V> mapBuilder() {
        return new EzyMapBuilder<>();
    }

    public EzyMapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    /**
     * Returns a copy typed for the target, so an untyped builder can fill a typed map.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <KK, VV> Map<KK, VV> toMap() {
        return new LinkedHashMap(map);
    }

    public <KK, VV> Map<KK, VV> build() {
        return toMap();
    }
}
