/*
 * Maps the lower-cased os.name system property to an OSType by substring checks tried in a fixed
 * order.
 */
package org.mideto.ezyplatform.installer.util;

public final class OS {

    private OS() {
    }

    /**
     * Reads the os.name system property; anything not recognised counts as LINUX.
     */
    public static OSType currentType() {
        String name = System.getProperty("os.name", "").toLowerCase();
        // "darwin" contains "win", so it is excluded here and caught by the mac check below.
        if (name.contains("win") && !name.contains("darwin")) {
            return OSType.WINDOWS;
        }
        if (name.contains("mac") || name.contains("darwin")) {
            return OSType.MAC;
        }
        if (name.contains("sunos") || name.contains("solaris")) {
            return OSType.SOLARIS;
        }
        return OSType.LINUX;
    }
}
