// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyhttp.core.util;

import java.util.Locale;

public final class Locales {

    private Locales() {}

    /**
     * "vi", "en-US" or "en_US" as a Locale.
     */
    public static Locale getLocaleFromLanguage(String language) {
        Locale locale = Locale.forLanguageTag(language.trim().replace('_', '-'));
        return locale.getLanguage().isEmpty() ? new Locale(language.trim()) : locale;
    }
}
