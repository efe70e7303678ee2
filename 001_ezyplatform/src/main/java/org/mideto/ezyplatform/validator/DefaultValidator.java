/*
 * Static true-or-false checks of typed input that catch their own parse failures and keep no
 * state. Each one tests a regular expression, a length range, a number parse or a URI. The three
 * URL checks differ only in the schemes they pass to hasSchemeAndHost.
 */
package org.mideto.ezyplatform.validator;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

/**
 * Format checks of the values users type in; null is never valid.
 */
public final class DefaultValidator {

    /**
     * 3 to 64 letters, digits, dots, dashes or underscores.
     */
    private static final Pattern USERNAME_PATTERN =
        Pattern.compile("^[a-zA-Z0-9._-]{3,64}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
        "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?"
            + "(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)+$"
    );
    /**
     * An optional +, then 6 to 15 digits that spaces, dots or dashes may separate.
     */
    private static final Pattern PHONE_PATTERN =
        Pattern.compile("^\\+?[0-9](?:[ .-]?[0-9]){5,14}$");
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final int MAX_PASSWORD_LENGTH = 128;
    /**
     * Tested before the pattern, so an address over 254 chars fails without running the regex.
     */
    private static final int MAX_EMAIL_LENGTH = 254;

    /**
     * Keeps the class from being instantiated.
     */
    private DefaultValidator() {
    }

    public static boolean isValidUsername(String username) {
        // No trimming here: " bob" fails because the space is outside the allowed set.
        return username != null && USERNAME_PATTERN.matcher(username).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null
            && email.length() <= MAX_EMAIL_LENGTH
            && EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * 6 to 128 characters, not only white space.
     */
    public static boolean isValidPassword(String password) {
        // Six spaces pass both length checks but fail the last one, since trim leaves nothing.
        return password != null
            && password.length() >= MIN_PASSWORD_LENGTH
            && password.length() <= MAX_PASSWORD_LENGTH
            && !password.trim().isEmpty();
    }

    public static boolean isValidPhone(String phone) {
        // "+84 912-345-678" has 11 digits and passes; "12345" has only 5, and "1--2" fails because
        // only one separator may sit between two digits.
        return phone != null && PHONE_PATTERN.matcher(phone.trim()).matches();
    }

    /**
     * An absolute URL with a host.
     */
    public static boolean isValidUrl(String url) {
        return hasSchemeAndHost(url);
    }

    /**
     * An http or https URL with a host.
     */
    public static boolean isValidHttpUrl(String url) {
        return hasSchemeAndHost(url, "http", "https");
    }

    /**
     * A ws or wss URL with a host.
     */
    public static boolean isValidWebsocketUrl(String url) {
        return hasSchemeAndHost(url, "ws", "wss");
    }

    private static boolean hasSchemeAndHost(String url, String... schemes) {
        // A null or blank string is rejected before parsing.
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        URI uri;
        try {
            uri = new URI(url.trim());
        } catch (URISyntaxException e) {
            return false;
        }
        if (uri.getScheme() == null || uri.getHost() == null) {
            return false;
        }
        if (schemes.length == 0) {
            return true;
        }
        for (String scheme : schemes) {
            if (scheme.equalsIgnoreCase(uri.getScheme())) {
                return true;
            }
        }
        return false;
    }

    /**
     * "true" or "false", in any case.
     */
    public static boolean isBoolean(String value) {
        // The constant comes first, so null gives false; nothing is trimmed, so " true" fails.
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }

    public static boolean isIntegerNumber(String value) {
        if (value == null) {
            return false;
        }
        try {
            // "-42" and " 7 " pass; "1.5" and a value beyond the long range fail.
            Long.parseLong(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A finite decimal number.
     */
    public static boolean isFloatNumber(String value) {
        if (value == null) {
            return false;
        }
        try {
            // "NaN", "Infinity" and "1e400", which parses to infinity, fail here; "1.5" and "2"
            // pass.
            return Double.isFinite(Double.parseDouble(value.trim()));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
