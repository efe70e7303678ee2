package org.mideto.ezyplatform.util;

public final class Versions {

    private Versions() {
    }

    /**
     * Compares part by part, parts being split at '.', '-', '_' and '+'. Numeric parts compare as
     * numbers of any length, so "1.10" is newer than "1.9". A missing part counts as "0", so "1.0"
     * equals "1.0.0". A word part is older than any numeric part, so "1.0.0-beta" is older than
     * "1.0.0" while "1.8.0_292" is newer than "1.8.0"; two word parts compare ignoring case. A null
     * or blank version is older than any other.
     *
     * @return a negative number, zero or a positive number as a is older than, equal to or newer
     *     than b
     */
    public static int compareVersions(String a, String b) {
        boolean aBlank = a == null || a.trim().isEmpty();
        boolean bBlank = b == null || b.trim().isEmpty();
        if (aBlank || bBlank) {
            return Boolean.compare(!aBlank, !bBlank);
        }
        String[] aParts = a.trim().split("[.\\-_+]");
        String[] bParts = b.trim().split("[.\\-_+]");
        int length = Math.max(aParts.length, bParts.length);
        for (int i = 0; i < length; ++i) {
            String aPart = i < aParts.length ? aParts[i] : "0";
            String bPart = i < bParts.length ? bParts[i] : "0";
            int result = comparePart(aPart, bPart);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int comparePart(String a, String b) {
        boolean aNumeric = isNumeric(a);
        boolean bNumeric = isNumeric(b);
        if (aNumeric && bNumeric) {
            String aDigits = stripLeadingZeros(a);
            String bDigits = stripLeadingZeros(b);
            // Without leading zeros, a longer digit string is the bigger number.
            if (aDigits.length() != bDigits.length()) {
                return Integer.compare(aDigits.length(), bDigits.length());
            }
            return Integer.signum(aDigits.compareTo(bDigits));
        }
        if (aNumeric != bNumeric) {
            return aNumeric ? 1 : -1;
        }
        return Integer.signum(a.compareToIgnoreCase(b));
    }

    /**
     * An empty part, as in "1..2", is not numeric.
     */
    private static boolean isNumeric(String part) {
        if (part.isEmpty()) {
            return false;
        }
        for (int i = 0; i < part.length(); ++i) {
            char ch = part.charAt(i);
            if (ch < '0' || ch > '9') {
                return false;
            }
        }
        return true;
    }

    private static String stripLeadingZeros(String digits) {
        int start = 0;
        while (start < digits.length() - 1 && digits.charAt(start) == '0') {
            start++;
        }
        return digits.substring(start);
    }
}
