// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.util;

import com.tvd12.ezyfox.function.EzySupplier;

public final class EzyReturner {

    private EzyReturner() {}

    public static <T> T returnNotNull(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * Runs the supplier and rethrows a checked exception as an unchecked one.
     */
    public static <T> T returnWithException(EzySupplier<T> supplier) {
        try {
            return supplier.get();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
