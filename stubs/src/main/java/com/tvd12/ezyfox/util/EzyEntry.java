// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.util;

import java.util.AbstractMap;

/**
 * A Map.Entry made from a key and a value.
 */
public class EzyEntry<K, V> extends AbstractMap.SimpleEntry<K, V> {

    private static final long serialVersionUID = 1L;

    public EzyEntry(K key, V value) {
        super(key, value);
    }
}
