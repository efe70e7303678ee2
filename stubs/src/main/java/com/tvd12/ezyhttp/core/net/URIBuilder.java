// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.net;

public final class URIBuilder {

    private URIBuilder() {}

    /**
     * One leading slash, no repeated slashes and no trailing slash (except for "/" itself):
     * "my-plugin//users/" gives "/my-plugin/users".
     */
    public static String normalizePath(String path) {
        String answer = ("/" + (path == null ? "" : path.trim())).replaceAll("/{2,}", "/");
        if (answer.length() > 1 && answer.endsWith("/")) {
            answer = answer.substring(0, answer.length() - 1);
        }
        return answer;
    }
}
