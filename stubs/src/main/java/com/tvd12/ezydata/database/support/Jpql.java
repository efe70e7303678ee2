// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezydata.database.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small text helpers over the JPQL of {@code @EzyQuery}.
 */
final class Jpql {

    private static final Pattern ALIAS = Pattern.compile(
        "(?is)^(.*?)\\s+(?:as\\s+)?([A-Za-z_][A-Za-z0-9_]*)$"
    );
    private static final Pattern PATH = Pattern.compile(
        "^[A-Za-z_][A-Za-z0-9_]*(?:\\.[A-Za-z_][A-Za-z0-9_]*)*$"
    );

    private Jpql() {}

    /**
     * A query whose 0-based ordinal parameters {@code ?0, ?1 ...} are renumbered to the 1-based
     * {@code ?1, ?2 ...} that JPA expects. A bare {@code ?} takes the next free number. Text inside
     * string literals is left alone.
     */
    static Renumbered renumber(String query) {
        StringBuilder out = new StringBuilder(query.length() + 8);
        TreeSet<Integer> used = new TreeSet<>();
        int bare = 0;
        boolean inString = false;
        int length = query.length();
        for (int i = 0; i < length; ++i) {
            char ch = query.charAt(i);
            if (ch == '\'') {
                inString = !inString;
                out.append(ch);
                continue;
            }
            if (inString || ch != '?') {
                out.append(ch);
                continue;
            }
            int j = i + 1;
            while (j < length && Character.isDigit(query.charAt(j))) {
                ++j;
            }
            int index = j > i + 1 ? Integer.parseInt(query.substring(i + 1, j)) : bare++;
            used.add(index);
            out.append('?').append(index + 1);
            i = j - 1;
        }
        return new Renumbered(out.toString(), used);
    }

    static boolean isModifying(String query) {
        String head = query.trim().toLowerCase(Locale.ROOT);
        return head.startsWith("update") || head.startsWith("delete") || head.startsWith("insert");
    }

    /**
     * For every item of the outermost select clause: its alias, or the last segment of a plain
     * path ({@code e.updatedAt} gives {@code updatedAt}), or null (a function, an expression).
     * Empty when there is no select clause.
     */
    static List<String> selectItemNames(String query) {
        String lower = query.toLowerCase(Locale.ROOT);
        int start = indexOfWord(lower, "select", 0);
        if (start < 0) {
            return Collections.emptyList();
        }
        int from = findTopLevelWord(lower, "from", start + 6);
        if (from < 0) {
            return Collections.emptyList();
        }
        String clause = query.substring(start + 6, from).trim();
        if (clause.toLowerCase(Locale.ROOT).startsWith("distinct ")) {
            clause = clause.substring(9).trim();
        }
        List<String> answer = new ArrayList<>();
        for (String item : splitTopLevel(clause)) {
            answer.add(itemName(item.trim()));
        }
        return answer;
    }

    private static String itemName(String item) {
        if (PATH.matcher(item).matches()) {
            int dot = item.lastIndexOf('.');
            return dot < 0 ? item : item.substring(dot + 1);
        }
        Matcher matcher = ALIAS.matcher(item);
        if (matcher.matches()) {
            String expression = matcher.group(1).trim();
            // "a.b c" is a path with an alias; a function call ends with ')' before the alias
            if (expression.endsWith(")") || PATH.matcher(expression).matches()
                || expression.toLowerCase(Locale.ROOT).endsWith(" end")) {
                return matcher.group(2);
            }
        }
        return null;
    }

    private static List<String> splitTopLevel(String clause) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        boolean inString = false;
        int last = 0;
        for (int i = 0; i < clause.length(); ++i) {
            char ch = clause.charAt(i);
            if (ch == '\'') {
                inString = !inString;
            }
            else if (!inString && ch == '(') {
                ++depth;
            }
            else if (!inString && ch == ')') {
                --depth;
            }
            else if (!inString && depth == 0 && ch == ',') {
                parts.add(clause.substring(last, i));
                last = i + 1;
            }
        }
        parts.add(clause.substring(last));
        return parts;
    }

    private static int findTopLevelWord(String lower, String word, int from) {
        int depth = 0;
        boolean inString = false;
        for (int i = from; i < lower.length(); ++i) {
            char ch = lower.charAt(i);
            if (ch == '\'') {
                inString = !inString;
            }
            else if (!inString && ch == '(') {
                ++depth;
            }
            else if (!inString && ch == ')') {
                --depth;
            }
            else if (!inString && depth == 0 && isWordAt(lower, word, i)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfWord(String lower, String word, int from) {
        for (int i = from; i <= lower.length() - word.length(); ++i) {
            if (isWordAt(lower, word, i)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isWordAt(String lower, String word, int i) {
        if (!lower.startsWith(word, i)) {
            return false;
        }
        boolean startOk = i == 0 || !Character.isJavaIdentifierPart(lower.charAt(i - 1));
        int end = i + word.length();
        boolean endOk = end >= lower.length() || !Character.isJavaIdentifierPart(lower.charAt(end));
        return startOk && endOk;
    }

    /**
     * A query text with 1-based ordinals, and the 0-based indexes it used.
     */
    static final class Renumbered {
        final String query;
        final TreeSet<Integer> indexes;

        Renumbered(String query, TreeSet<Integer> indexes) {
            this.query = query;
            this.indexes = indexes;
        }
    }
}
