// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.function;

@FunctionalInterface
public interface EzySupplier<T> {

    T get() throws Exception;
}
