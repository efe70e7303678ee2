package org.mideto.ezyplatform.util;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public final class Keywords {

    private Keywords() {
    }

    /**
     * The keywords a search text is looked up by, in lower case as they are stored: the whole
     * trimmed text and each of its words. "Alice Smith" gives "alice smith", "alice" and
     * "smith"; null and blank give none.
     */
    public static Set<String> toKeywords(String text) {
        Set<String> answer = new LinkedHashSet<>();
        if (text == null || text.trim().isEmpty()) {
            return answer;
        }
        String keyword = text.trim().toLowerCase(Locale.ENGLISH);
        answer.add(keyword);
        for (String word : keyword.split("\\s+")) {
            answer.add(word);
        }
        return answer;
    }
}
