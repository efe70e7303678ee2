// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.util;

public class EzyPair<K, V> {

    private final K key;
    private final V value;

    public EzyPair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
