package org.mideto.ezyplatform.util;

public final class Numbers {

    private Numbers() {
    }

    /**
     * The value as an int, surrounding white space ignored; 0 when it is null or no int, so "12"
     * gives 12 and "v12" gives 0.
     */
    public static int toIntOrZero(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
