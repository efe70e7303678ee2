package org.mideto.ezyplatform.io;

import java.io.File;
import java.util.Comparator;

import org.mideto.ezyplatform.util.SqlFileVersionExtractors;

/**
 * Orders SQL script files by the version in their names, then by name, so "update-2.sql" runs
 * before "update-10.sql" and a file with no version ("create.sql") comes first.
 */
public class SqlFileNameComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        int result = Integer.compare(
            SqlFileVersionExtractors.extractVersion(a.getName()),
            SqlFileVersionExtractors.extractVersion(b.getName())
        );
        return result != 0 ? result : a.getName().compareTo(b.getName());
    }
}
