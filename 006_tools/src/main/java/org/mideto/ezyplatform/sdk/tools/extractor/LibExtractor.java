package org.mideto.ezyplatform.sdk.tools.extractor;

public final class LibExtractor {

    private LibExtractor() {
    }

    /**
     * The jar file name without ".jar" and without the version, which starts at the first dash
     * followed by a digit: "jackson-databind-2.17.2.jar" gives "jackson-databind".
     */
    public static String extractLibName(String jarFileName) {
        String name = jarFileName.endsWith(".jar")
            ? jarFileName.substring(0, jarFileName.length() - ".jar".length())
            : jarFileName;
        for (int i = 0; i < name.length() - 1; ++i) {
            if (name.charAt(i) == '-' && Character.isDigit(name.charAt(i + 1))) {
                return name.substring(0, i);
            }
        }
        return name;
    }
}
