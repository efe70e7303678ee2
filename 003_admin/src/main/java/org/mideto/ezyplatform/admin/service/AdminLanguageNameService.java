/*
 * Builds, at construction time, a lookup from a language code to its name in other languages. It
 * reads every file named language-names_<tag>.properties in the admin language-names folder. Each
 * file's tag is reduced to a bare language key, and each of its entries maps a code to a name in
 * that language.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;
import com.tvd12.properties.file.reader.BaseFileReader;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;

@Service
public class AdminLanguageNameService {
    /**
     * Keyed by language code, then by display-language key such as "fr"; filled only during
     * construction by load.
     */
    private final Map<String, Map<String, String>> localizedNamesByCode =
        new HashMap<>();
    /**
     * For "language-names_pt_BR.properties", group 1 is "pt_BR"; because \w also matches '_', both
     * '_' and '-' tags are accepted.
     */
    public static final Pattern FILE_NAME_PATTERN =
        Pattern.compile("^language-names_([\\w\\-]+)\\.properties$");

    public AdminLanguageNameService(
        AdminFileSystemManager fileSystemManager
    ) {
        load(fileSystemManager.getAdminLanguageNamesFolder());
    }

    /**
     * A folder that does not exist or is not a directory makes listFiles return null, which leaves
     * the map empty. Entries that are not regular files, or whose names do not match, are skipped.
     * When two files reduce to the same display key, the file listed later overwrites shared
     * codes, and listing order is not fixed.
     */
    private void load(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        BaseFileReader fileReader = new BaseFileReader();
        for (File file : files) {
            Matcher matcher = FILE_NAME_PATTERN.matcher(
                file.getName()
            );
            if (!file.isFile() || !matcher.matches()) {
                continue;
            }
            String displayLanguage = toDisplayLanguageKey(matcher.group(1));
            Properties properties = fileReader.read(file);
            for (String code : properties.stringPropertyNames()) {
                localizedNamesByCode.computeIfAbsent(
                    code,
                    k -> new HashMap<>()
                ).put(
                    displayLanguage,
                    properties.getProperty(code)
                );
            }
        }
    }

    /**
     * A null or unknown code gives an empty map; otherwise the caller gets a read-only view of the
     * live inner map.
     */
    public Map<String, String> getLocalizedNames(String code) {
        Map<String, String> names = code != null
            ? localizedNamesByCode.get(code) : null;
        return names != null
            ? Collections.unmodifiableMap(names) : Collections.emptyMap();
    }

    /**
     * "pt_BR" becomes "pt-BR", and getLanguage then returns only "pt", so regional files share one
     * key.
     */
    public static String toDisplayLanguageKey(String languageCode) {
        return Locale.forLanguageTag(
            languageCode.replace('_', '-')
        ).getLanguage();
    }
}
