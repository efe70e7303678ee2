// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.util;

public final class EzyArrayUtil {

    private EzyArrayUtil() {}

    /**
     * A null array counts as empty.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
