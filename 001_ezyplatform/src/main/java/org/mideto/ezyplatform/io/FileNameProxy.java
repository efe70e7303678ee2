package org.mideto.ezyplatform.io;

public final class FileNameProxy {

    private FileNameProxy() {
    }

    /**
     * The version in a bundle file name "<name>-<version>.<extension>": what follows the first '-'
     * that comes before a digit, up to the extension. "my-plugin-1.2.0-beta.zip" gives
     * "1.2.0-beta"; a name with no such version gives "".
     */
    public static String extractVersion(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        String name = dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName;
        for (int i = 0; i < name.length() - 1; ++i) {
            if (name.charAt(i) == '-' && Character.isDigit(name.charAt(i + 1))) {
                return name.substring(i + 1);
            }
        }
        return "";
    }
}
