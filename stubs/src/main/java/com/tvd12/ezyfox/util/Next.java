// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.util;

/**
 * Page limit passed as the last argument of repository queries.
 */
public final class Next {

    private final int limit;

    private Next(int limit) {
        this.limit = limit;
    }

    public static Next limit(int limit) {
        return new Next(limit);
    }

    public int getLimit() {
        return limit;
    }
}
