package org.mideto.ezyplatform.util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Pattern;

public final class Uris {

    private static final String SCHEME_SEPARATOR = "://";
    private static final String SCHEME_HTTPS = "https";
    private static final String URI_SEGMENT_ENDS = "/?#;";
    private static final Pattern IPV4_PATTERN =
        Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");

    private Uris() {
    }

    /**
     * Joins with exactly one '/', so "https://a.com/" and "/api/v1" give "https://a.com/api/v1",
     * as do "https://a.com" and "api/v1". A path under the base is kept: "https://a.com/market" and
     * "/api" give "https://a.com/market/api". A null or empty path returns the base as given.
     */
    public static String resolveUrl(String baseUrl, String path) {
        if (path == null || path.isEmpty()) {
            return baseUrl;
        }
        if (baseUrl == null || baseUrl.isEmpty()) {
            return path;
        }
        int baseEnd = baseUrl.length();
        while (baseEnd > 0 && baseUrl.charAt(baseEnd - 1) == '/') {
            baseEnd--;
        }
        int pathStart = 0;
        while (pathStart < path.length() && path.charAt(pathStart) == '/') {
            pathStart++;
        }
        return baseUrl.substring(0, baseEnd) + "/" + path.substring(pathStart);
    }

    /**
     * Lowercases the scheme and host and drops trailing slashes, so "HTTPS://EzyPlatform.com/"
     * gives "https://ezyplatform.com". User info, port, path and query keep their case. A null url
     * returns null.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String answer = url;
        int authorityStart = 0;
        int schemeEnd = answer.indexOf(SCHEME_SEPARATOR);
        if (schemeEnd > 0) {
            authorityStart = schemeEnd + SCHEME_SEPARATOR.length();
            int authorityEnd = authorityStart;
            while (authorityEnd < answer.length()
                && "/?#".indexOf(answer.charAt(authorityEnd)) < 0) {
                authorityEnd++;
            }
            int hostStart = answer.lastIndexOf('@', authorityEnd - 1) + 1;
            if (hostStart < authorityStart) {
                hostStart = authorityStart;
            }
            int hostEnd = hostEnd(answer, hostStart, authorityEnd);
            answer = answer.substring(0, schemeEnd).toLowerCase(Locale.ENGLISH)
                + answer.substring(schemeEnd, hostStart)
                + answer.substring(hostStart, hostEnd).toLowerCase(Locale.ENGLISH)
                + answer.substring(hostEnd);
        }
        int end = answer.length();
        while (end > authorityStart && answer.charAt(end - 1) == '/') {
            end--;
        }
        return answer.substring(0, end);
    }

    /**
     * True when the uri's first segment is exactly the given name, with or without a leading '/'.
     * "/my-plugin/users", "my-plugin" and "my-plugin;cog" start with "my-plugin"; "/my-plugin-x"
     * does not. A null uri gives false.
     */
    public static boolean uriStartsWith(String uri, String segment) {
        if (uri == null || segment == null) {
            return false;
        }
        String actualUri = stripLeadingSlashes(uri);
        String actualSegment = stripLeadingSlashes(segment);
        if (!actualUri.startsWith(actualSegment)) {
            return false;
        }
        return actualUri.length() == actualSegment.length()
            || actualSegment.isEmpty()
            || URI_SEGMENT_ENDS.indexOf(actualUri.charAt(actualSegment.length())) >= 0;
    }

    /**
     * UTF-8 form encoding, so a space becomes '+'. A null value gives "".
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }

    /**
     * True for an https url whose host is a domain name, such as "https://admin.example.com".
     * localhost, single-label hosts and IP addresses give false, as do http urls and values that
     * are not urls.
     */
    public static boolean isSslDomain(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        URI uri;
        try {
            uri = new URI(url.trim());
        } catch (URISyntaxException e) {
            return false;
        }
        String host = uri.getHost();
        if (!SCHEME_HTTPS.equalsIgnoreCase(uri.getScheme()) || host == null) {
            return false;
        }
        return host.indexOf('.') > 0
            && !host.startsWith("[")
            && !IPV4_PATTERN.matcher(host).matches();
    }

    /**
     * The host ends at the port's ':', except inside an IPv6 literal such as "[::1]".
     */
    private static int hostEnd(String url, int hostStart, int authorityEnd) {
        int searchFrom = hostStart;
        if (hostStart < authorityEnd && url.charAt(hostStart) == '[') {
            int closing = url.indexOf(']', hostStart);
            if (closing > 0 && closing < authorityEnd) {
                searchFrom = closing;
            }
        }
        int colon = url.indexOf(':', searchFrom);
        return colon >= 0 && colon < authorityEnd ? colon : authorityEnd;
    }

    private static String stripLeadingSlashes(String value) {
        int start = 0;
        while (start < value.length() && value.charAt(start) == '/') {
            start++;
        }
        return value.substring(start);
    }
}
