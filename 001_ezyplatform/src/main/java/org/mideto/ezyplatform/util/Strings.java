package org.mideto.ezyplatform.util;

public final class Strings {

    private Strings() {
    }

    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Whether the text starts with the prefix once its leading white space is skipped, so
     * "  -- note" starts with "--". A null text gives false.
     */
    public static boolean startsWithIgnoreSpaces(String text, String prefix) {
        return text != null && text.stripLeading().startsWith(prefix);
    }
}
