package org.mideto.ezyplatform.admin.extractor;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.mideto.ezyplatform.entity.Admin;

/**
 * The words an admin can be searched by, in lower case: the username, email, phone, display name
 * and each word of the display name.
 */
@EzySingleton
public class AdminAdminKeywordsExtractor {

    public Set<String> extract(Admin admin) {
        Set<String> answer = new HashSet<>();
        addKeyword(answer, admin.getUsername());
        addKeyword(answer, admin.getEmail());
        addKeyword(answer, admin.getPhone());
        String displayName = admin.getDisplayName();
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
