// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.io;

import java.util.Collection;

public final class EzyCollections {

    private EzyCollections() {}

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True when the first collection holds at least one element of the second.
     */
    public static boolean containsAny(Collection<?> collection, Collection<?> elements) {
        if (collection == null || elements == null) {
            return false;
        }
        for (Object element : elements) {
            if (collection.contains(element)) {
                return true;
            }
        }
        return false;
    }
}
