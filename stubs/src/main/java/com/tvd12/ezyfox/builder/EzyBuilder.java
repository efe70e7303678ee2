// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.builder;

public interface EzyBuilder<T> {

    T build();
}
