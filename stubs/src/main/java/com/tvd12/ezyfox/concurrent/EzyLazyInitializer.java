// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.concurrent;

import com.tvd12.ezyfox.function.EzySupplier;
import com.tvd12.ezyfox.util.EzyReturner;

/**
 * Creates the value on the first get() and returns the same value afterwards, also when several
 * threads call get() at once. If creation fails, the exception surfaces (unchecked) and the next
 * get() tries again.
 */
public class EzyLazyInitializer<T> {

    private final EzySupplier<T> supplier;
    private volatile boolean initialized;
    private T value;

    public EzyLazyInitializer(EzySupplier<T> supplier) {
        this.supplier = supplier;
    }

    public T get() {
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    value = EzyReturner.returnWithException(supplier);
                    initialized = true;
                }
            }
        }
        return value;
    }
}
