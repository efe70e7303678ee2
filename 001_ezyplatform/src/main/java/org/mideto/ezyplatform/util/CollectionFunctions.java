package org.mideto.ezyplatform.util;

import java.util.Collection;

public final class CollectionFunctions {

    private CollectionFunctions() {
    }

    /**
     * The collection itself, or null when it is null or empty, for filters in which null means
     * "no condition".
     */
    public static <C extends Collection<?>> C toNullIfEmpty(C collection) {
        return collection == null || collection.isEmpty() ? null : collection;
    }
}
