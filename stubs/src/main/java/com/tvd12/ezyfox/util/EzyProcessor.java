// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.util;

import com.tvd12.ezyfox.function.EzyExceptionVoid;

public final class EzyProcessor {

    private EzyProcessor() {}

    /**
     * Runs the action and rethrows a checked exception as an unchecked one.
     */
    public static void processWithException(EzyExceptionVoid action) {
        try {
            action.apply();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
