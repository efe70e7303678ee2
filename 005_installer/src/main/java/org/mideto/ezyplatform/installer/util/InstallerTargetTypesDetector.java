/*
 * Maps changed file paths to the installer targets they touch by path prefix; any path that
 * matches no prefix widens the result to every target type.
 */
package org.mideto.ezyplatform.installer.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.mideto.ezyplatform.installer.constant.InstallerTargetType;

public final class InstallerTargetTypesDetector {

    private InstallerTargetTypesDetector() {
    }

    /**
     * For example, ["admin/a.jar", "web/b.html"] yields {ADMIN, WEB}, adding "lib/c.jar" yields
     * all values, and an empty collection yields an empty set.
     */
    public static Set<InstallerTargetType> detect(Collection<String> updateFiles) {
        Set<String> nonTargetFiles = new HashSet<>();
        Set<InstallerTargetType> targetTypes = new HashSet<>();
        for (String file : updateFiles) {
            if (file.startsWith("admin")) {
                targetTypes.add(InstallerTargetType.ADMIN);
            } else if (file.startsWith("web")) {
                targetTypes.add(InstallerTargetType.WEB);
            } else if (file.startsWith("socket")) {
                targetTypes.add(InstallerTargetType.SOCKET);
            } else {
                nonTargetFiles.add(file);
                // One unmatched file already decides the result, so the remaining files are
                // skipped.
                break;
            }
            // Once all three prefixes have been seen, later files cannot add anything.
            if (targetTypes.size() == 3) {
                break;
            }
        }
        // a file outside every target folder affects all targets
        if (!nonTargetFiles.isEmpty()) {
            targetTypes.addAll(Arrays.asList(InstallerTargetType.values()));
        }
        return targetTypes;
    }
}
