// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.io;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class EzyMaps {

    private EzyMaps() {}

    /**
     * Maps each value by the key the function gives it; a later value wins on equal keys.
     */
    public static <K, V> Map<K, V> newHashMap(
        Collection<? extends V> values,
        Function<? super V, ? extends K> keyMapper
    ) {
        Map<K, V> answer = new HashMap<>();
        for (V value : values) {
            answer.put(keyMapper.apply(value), value);
        }
        return answer;
    }

    /**
     * Same keys, each value converted by the function.
     */
    public static <K, V, R> Map<K, R> newHashMapNewValues(
        Map<K, V> map,
        Function<? super V, ? extends R> valueMapper
    ) {
        Map<K, R> answer = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            answer.put(entry.getKey(), valueMapper.apply(entry.getValue()));
        }
        return answer;
    }

    /**
     * All elements of all value collections, in map iteration order.
     */
    public static <V> List<V> flattenValues(Map<?, ? extends Collection<? extends V>> map) {
        List<V> answer = new ArrayList<>();
        for (Collection<? extends V> values : map.values()) {
            answer.addAll(values);
        }
        return answer;
    }
}
