// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.io;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

public final class EzySets {

    private EzySets() {}

    public static <T, R> Set<R> newHashSet(
        Collection<? extends T> items,
        Function<? super T, ? extends R> mapper
    ) {
        Set<R> answer = new HashSet<>();
        for (T item : items) {
            answer.add(mapper.apply(item));
        }
        return answer;
    }

    public static <T, R> Set<R> newHashSet(
        T[] items,
        Function<? super T, ? extends R> mapper
    ) {
        return newHashSet(Arrays.asList(items), mapper);
    }

    public static <T> Set<T> filter(
        Collection<? extends T> items,
        Predicate<? super T> predicate
    ) {
        Set<T> answer = new HashSet<>();
        for (T item : items) {
            if (predicate.test(item)) {
                answer.add(item);
            }
        }
        return answer;
    }
}
