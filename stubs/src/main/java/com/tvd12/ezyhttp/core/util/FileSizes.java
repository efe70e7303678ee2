// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileSizes {

    private static final Pattern SIZE = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*([KMGT]?)B?");

    private FileSizes() {}

    /**
     * "100", "100B", "5KB", "5MB", "1.5GB", "1TB" (any case; 1KB = 1024 bytes) as a byte count.
     * Anything else throws IllegalArgumentException.
     */
    public static long toByteSize(String size) {
        Matcher matcher = SIZE.matcher(size == null ? "" : size.trim().toUpperCase(Locale.ROOT));
        if (!matcher.matches()) {
            throw new IllegalArgumentException("invalid size: " + size);
        }
        String unit = matcher.group(2);
        int power = unit.isEmpty() ? 0 : "KMGT".indexOf(unit) + 1;
        return (long) (Double.parseDouble(matcher.group(1)) * Math.pow(1024, power));
    }
}
