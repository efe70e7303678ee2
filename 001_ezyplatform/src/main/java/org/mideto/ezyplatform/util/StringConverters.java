package org.mideto.ezyplatform.util;

public final class StringConverters {

    private StringConverters() {
    }

    /**
     * The value without surrounding white space, or null when nothing is left: " a " gives "a",
     * and null, "" and "  " give null.
     */
    public static String trimOrNull(String value) {
        if (value == null) {
            return null;
        }
        String answer = value.trim();
        return answer.isEmpty() ? null : answer;
    }
}
