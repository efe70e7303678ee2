/*
 * Turns a language code into a Locale, falling back to the JVM default or English when the code is
 * null, empty or whitespace.
 */
package org.mideto.ezyplatform.util;

import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.core.util.Locales;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Locale localeFromLanguageCodeOrDefault(String languageCode) {
        return EzyStrings.isBlank(languageCode)
            ? Locale.getDefault()
            : Locales.getLocaleFromLanguage(languageCode);
    }

    public static Locale localeFromLanguageCodeOrEnglish(String languageCode) {
        return EzyStrings.isBlank(languageCode)
            ? Locale.ENGLISH
            : Locales.getLocaleFromLanguage(languageCode);
    }
}
