/*
 * Holds the modified, missing and unknown file paths found by a package scan.
 */
package org.mideto.ezyplatform.signature;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@RequiredArgsConstructor
public class PackageFilesScanResult {
    private final List<String> modifiedFiles;
    private final List<String> missingFiles;
    private final List<String> unknownFiles;

    /**
     * Returns true only when all three lists are empty.
     */
    public boolean isClean() {
        return modifiedFiles.isEmpty()
            && missingFiles.isEmpty()
            && unknownFiles.isEmpty();
    }
}
