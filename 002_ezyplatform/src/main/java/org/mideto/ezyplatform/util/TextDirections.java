/*
 * Decides whether text runs left-to-right or right-to-left. The choice comes from a language code,
 * or from a configured direction when that is valid. A language is right-to-left when its primary
 * subtag, the part before the first '-' or '_', is in a fixed set of lowercase codes.
 */
package org.mideto.ezyplatform.util;

import com.tvd12.ezyfox.io.EzyStrings;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class TextDirections {

    public static final String LTR = "ltr";
    public static final String RTL = "rtl";

    /**
     * Codes are lowercase primary subtags; "he" and "iw" both appear, so either code gives
     * right-to-left.
     */
    private static final Set<String> RTL_LANGUAGE_CODES =
        Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "ar",
            "arc",
            "ckb",
            "dv",
            "fa",
            "he",
            "iw",
            "ku",
            "ps",
            "sd",
            "ug",
            "ur",
            "yi")));

    private TextDirections() {
    }

    public static boolean isValidTextDirection(String direction) {
        return LTR.equals(direction) || RTL.equals(direction);
    }

    /**
     * Trims and lowercases with English rules so results do not depend on the JVM's locale;
     * "AR-eg" becomes "ar" and returns true. A separator at index 0 is not cut, so "-ar" returns
     * false.
     */
    public static boolean isRtlLanguage(String languageCode) {
        if (EzyStrings.isBlank(languageCode)) {
            return false;
        }
        String code = languageCode.trim().toLowerCase(Locale.ENGLISH);
        int separatorIndex = indexOfSeparator(code);
        if (separatorIndex > 0) {
            code = code.substring(0, separatorIndex);
        }
        return RTL_LANGUAGE_CODES.contains(code);
    }

    public static String getTextDirection(String languageCode) {
        return isRtlLanguage(languageCode) ? RTL : LTR;
    }

    /**
     * A valid configured value wins after trimming and lowercasing, so " RTL " gives "rtl"; a
     * blank or unknown value such as "auto" falls back to the language code.
     */
    public static String getTextDirection(
        String languageCode,
        String configuredDirection) {
        if (EzyStrings.isBlank(configuredDirection)) {
            return getTextDirection(languageCode);
        }
        String direction = configuredDirection.trim()
            .toLowerCase(Locale.ENGLISH);
        return isValidTextDirection(direction)
            ? direction
            : getTextDirection(languageCode);
    }

    /**
     * Returns the first '-' or '_' position, or -1 when there is none.
     */
    private static int indexOfSeparator(String code) {
        for (int i = 0; i < code.length(); ++i) {
            char ch = code.charAt(i);
            if (ch == '-' || ch == '_') {
                return i;
            }
        }
        return -1;
    }
}
