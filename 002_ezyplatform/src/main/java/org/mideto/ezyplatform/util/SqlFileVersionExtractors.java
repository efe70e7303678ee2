/*
 * Reads a version number from an SQL file name: the text after the last separator and before the
 * last dot.
 */
package org.mideto.ezyplatform.util;

import com.tvd12.ezyfox.io.EzyStrings;

public final class SqlFileVersionExtractors {

    private SqlFileVersionExtractors() {
    }

    /**
     * Tries '-' first, then '_': "schema_3.sql" has no '-', gives 0, and then yields 3; a real
     * version of 0 also triggers the retry.
     */
    public static int extractVersion(String sqlFileName) {
        int version = extractVersion(sqlFileName, '-');
        if (version == 0) {
            return extractVersion(sqlFileName, '_');
        }
        return version;
    }

    /**
     * Blank names, a missing separator or a dot not after the separator give 0; "create-12.sql"
     * yields "12", converted by Numbers.toIntOrZero.
     */
    public static int extractVersion(String sqlFileName, char separator) {
        if (EzyStrings.isBlank(sqlFileName)) {
            return 0;
        }
        int index = sqlFileName.lastIndexOf(separator);
        if (index < 0) {
            return 0;
        }
        int dotIndex = sqlFileName.lastIndexOf('.');
        if (dotIndex <= index) {
            return 0;
        }
        return Numbers.toIntOrZero(
            sqlFileName.substring(index + 1, dotIndex));
    }
}
