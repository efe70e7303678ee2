package org.mideto.ezyplatform.extractor;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.mideto.ezyplatform.entity.User;

/**
 * The words a user can be searched by, in lower case: the username, email, phone, display name
 * and each word of the display name. A user "Alice Smith" with username "alice01" gives
 * "alice01", "alice smith", "alice" and "smith" (and the email and phone when set).
 */
public class DefaultUserKeywordsExtractor {

    public Set<String> extract(User user) {
        Set<String> answer = new HashSet<>();
        addKeyword(answer, user.getUsername());
        addKeyword(answer, user.getEmail());
        addKeyword(answer, user.getPhone());
        String displayName = user.getDisplayName();
        addKeyword(answer, displayName);
        if (displayName != null) {
            for (String word : displayName.split("\\s+")) {
                addKeyword(answer, word);
            }
        }
        return answer;
    }

    private static void addKeyword(Set<String> keywords, String value) {
        if (value != null && !value.trim().isEmpty()) {
            keywords.add(value.trim().toLowerCase(Locale.ENGLISH));
        }
    }
}
