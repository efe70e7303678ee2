// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.io;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public final class EzyDates {

    private EzyDates() {}

    /**
     * Formats epoch milliseconds in the system time zone.
     */
    public static String format(long epochMillis, String pattern) {
        return DateTimeFormatter.ofPattern(pattern)
            .format(Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()));
    }
}
