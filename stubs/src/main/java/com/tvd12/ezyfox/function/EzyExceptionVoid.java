// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.function;

/**
 * An action with no argument and no result that may throw.
 */
@FunctionalInterface
public interface EzyExceptionVoid {

    void apply() throws Exception;
}
