// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.io;

import com.tvd12.ezyfox.naming.EzyNamingCase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe string helpers.
 */
public final class EzyStrings {

    private EzyStrings() {}

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * True for null, empty or whitespace only.
     */
    public static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length(); ++i) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }

    /**
     * True for null or for a value that is empty once trimmed.
     */
    public static boolean isNoContent(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Two nulls are equal; a null never equals a value.
     */
    public static boolean isEqualsIgnoreCase(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equalsIgnoreCase(second);
    }

    /**
     * "myPlugin" and "my_plugin" give "my-plugin".
     */
    public static String toDashCase(String value) {
        return joinLowerCaseWords(value, EzyNamingCase.DASH);
    }

    /**
     * "myPlugin" and "my-plugin" give "my_plugin".
     */
    public static String toUnderscoreCase(String value) {
        return joinLowerCaseWords(value, EzyNamingCase.UNDERSCORE);
    }

    /**
     * "myPlugin" and "my-plugin" give "my.plugin".
     */
    public static String toDotCase(String value) {
        return joinLowerCaseWords(value, EzyNamingCase.DOT);
    }

    /**
     * "myPlugin" and "my-plugin" give "My Plugin".
     */
    public static String toDisplayName(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String word : splitWords(value)) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0)))
                .append(word.substring(1));
        }
        return builder.toString();
    }

    public static String join(int[] values, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; ++i) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /**
     * The exception class name and its message, without the stack trace ("" for null: the HTTP
     * server reports a request with no route with no exception).
     */
    public static String exceptionToSimpleString(Throwable exception) {
        if (exception == null) {
            return "";
        }
        String className = exception.getClass().getSimpleName();
        if (className.isEmpty()) {
            className = exception.getClass().getName();
        }
        String message = exception.getMessage();
        return message == null ? className : className + ": " + message;
    }

    private static String joinLowerCaseWords(String value, EzyNamingCase namingCase) {
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String word : splitWords(value)) {
            if (builder.length() > 0) {
                builder.append(namingCase.getSign());
            }
            builder.append(word.toLowerCase(Locale.ROOT));
        }
        return builder.toString();
    }

    /**
     * Words end at any character that is not a letter or a digit, and a new word starts at an
     * upper case letter after a lower case letter or a digit ("myPlugin"), or at the last upper
     * case letter of a run followed by a lower case one ("HTTPServer").
     */
    private static List<String> splitWords(String value) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        int length = value.length();
        for (int i = 0; i < length; ++i) {
            char ch = value.charAt(i);
            if (!Character.isLetterOrDigit(ch)) {
                addWord(words, word);
                continue;
            }
            if (Character.isUpperCase(ch) && word.length() > 0) {
                char previous = value.charAt(i - 1);
                boolean nextIsLower = i + 1 < length
                    && Character.isLowerCase(value.charAt(i + 1));
                if (!Character.isUpperCase(previous) || nextIsLower) {
                    addWord(words, word);
                }
            }
            word.append(ch);
        }
        addWord(words, word);
        return words;
    }

    private static void addWord(List<String> words, StringBuilder word) {
        if (word.length() > 0) {
            words.add(word.toString());
            word.setLength(0);
        }
    }
}
