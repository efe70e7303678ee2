// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezydata.database.support;

import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.naming.ImplicitBasicColumnNameSource;
import org.hibernate.boot.model.naming.ImplicitNamingStrategyJpaCompliantImpl;

/**
 * Columns without an explicit {@code @Column(name = ...)} are named in snake case, like the
 * project's tables ({@code projectName} maps to {@code project_name}). Explicit names and table
 * names are left as they are.
 */
final class SnakeCaseColumnNamingStrategy extends ImplicitNamingStrategyJpaCompliantImpl {

    private static final long serialVersionUID = 1L;

    @Override
    public Identifier determineBasicColumnName(ImplicitBasicColumnNameSource source) {
        Identifier name = super.determineBasicColumnName(source);
        return toIdentifier(snakeCase(name.getText()), source.getBuildingContext());
    }

    static String snakeCase(String name) {
        StringBuilder answer = new StringBuilder(name.length() + 4);
        for (int i = 0; i < name.length(); ++i) {
            char ch = name.charAt(i);
            if (Character.isUpperCase(ch)) {
                if (i > 0 && name.charAt(i - 1) != '_' && name.charAt(i - 1) != '.') {
                    answer.append('_');
                }
                answer.append(Character.toLowerCase(ch));
            }
            else {
                answer.append(ch);
            }
        }
        return answer.toString();
    }
}
