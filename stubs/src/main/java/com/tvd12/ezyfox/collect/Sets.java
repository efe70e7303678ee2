// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.collect;

import java.util.HashSet;
import java.util.Set;

public final class Sets {

    private Sets() {}

    @SafeVarargs
    public static <T> Set<T> newHashSet(T... items) {
        Set<T> answer = new HashSet<>();
        for (T item : items) {
            answer.add(item);
        }
        return answer;
    }
}
