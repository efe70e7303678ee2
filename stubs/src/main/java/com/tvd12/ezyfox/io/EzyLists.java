// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.io;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;

public final class EzyLists {

    private EzyLists() {}

    public static <T, R> List<R> newArrayList(
        Collection<? extends T> items,
        Function<? super T, ? extends R> mapper
    ) {
        List<R> answer = new ArrayList<>(items.size());
        for (T item : items) {
            answer.add(mapper.apply(item));
        }
        return answer;
    }

    public static <T, R> List<R> newArrayList(
        T[] items,
        Function<? super T, ? extends R> mapper
    ) {
        List<R> answer = new ArrayList<>(items.length);
        for (T item : items) {
            answer.add(mapper.apply(item));
        }
        return answer;
    }

    /**
     * One element per map entry, made from its key and value.
     */
    public static <K, V, R> List<R> newArrayList(
        Map<K, V> map,
        BiFunction<? super K, ? super V, ? extends R> mapper
    ) {
        List<R> answer = new ArrayList<>(map.size());
        for (Map.Entry<K, V> entry : map.entrySet()) {
            answer.add(mapper.apply(entry.getKey(), entry.getValue()));
        }
        return answer;
    }

    public static <T> List<T> filter(
        Collection<? extends T> items,
        Predicate<? super T> predicate
    ) {
        List<T> answer = new ArrayList<>();
        for (T item : items) {
            if (predicate.test(item)) {
                answer.add(item);
            }
        }
        return answer;
    }

    /**
     * Null for a null or empty list.
     */
    public static <T> T last(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
