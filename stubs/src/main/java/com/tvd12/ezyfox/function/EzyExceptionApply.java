// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.function;

@FunctionalInterface
public interface EzyExceptionApply<T> {

    void apply(T value) throws Exception;
}
