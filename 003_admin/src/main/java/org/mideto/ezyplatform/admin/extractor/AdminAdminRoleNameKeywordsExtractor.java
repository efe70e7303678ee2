package org.mideto.ezyplatform.admin.extractor;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.mideto.ezyplatform.entity.AdminRoleName;

/**
 * The words a role name can be searched by, in lower case: the name, the display name and each
 * word of the display name.
 */
@EzySingleton
public class AdminAdminRoleNameKeywordsExtractor {

    public Set<String> extract(AdminRoleName roleName) {
        Set<String> answer = new HashSet<>();
        addKeyword(answer, roleName.getName());
        String displayName = roleName.getDisplayName();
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
