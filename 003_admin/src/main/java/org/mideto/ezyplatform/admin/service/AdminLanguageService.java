/*
 * Keeps the admin panel's set of languages. Built-in languages come from languages.properties on
 * the classpath reader, and optional setup-only languages come from the setup messages folder.
 * Each language model gets its localized names from AdminLanguageNameService. Languages can be
 * added at run time, but built-in ones cannot be removed. Browser Accept-Language matching and
 * text direction look at both sets, and the default language code lives in settings.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyhttp.server.core.annotation.Service;
import com.tvd12.properties.file.reader.BaseFileReader;
import com.tvd12.properties.file.reader.FileReader;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.mideto.ezyplatform.admin.event.AdminEventHandlerManager;
import org.mideto.ezyplatform.admin.manager.AdminFileSystemManager;
import org.mideto.ezyplatform.admin.model.AdminLanguageModel;
import org.mideto.ezyplatform.constant.CommonConstants;
import org.mideto.ezyplatform.service.LanguageService;
import org.mideto.ezyplatform.util.TextDirections;

@Service
public class AdminLanguageService implements LanguageService {

    private final AdminEventHandlerManager eventHandlerManager;
    private final AdminFileSystemManager fileSystemManager;
    private final FileReader propertiesFileReader;
    private final AdminLanguageNameService languageNameService;
    private final AdminSettingService settingService;

    /**
     * Holds the codes loaded at construction; removeAddedLanguage refuses to remove any of them.
     */
    private final Set<String> builtInLanguageCodes = new HashSet<>();
    /**
     * Concurrent and sorted by code, so it can be read and changed from several threads and
     * iterates in code order.
     */
    private final Map<String, AdminLanguageModel> languageByCode =
        new ConcurrentSkipListMap<>();
    /**
     * Filled only in the constructor and only read afterwards.
     */
    private final Map<String, AdminLanguageModel> setupLanguageByCode =
        new TreeMap<>();

    public static final String FILE_LANGUAGES = "languages.properties";

    public AdminLanguageService(
        AdminEventHandlerManager eventHandlerManager,
        AdminFileSystemManager fileSystemManager,
        FileReader propertiesFileReader,
        AdminLanguageNameService languageNameService,
        AdminSettingService settingService
    ) {
        this.eventHandlerManager = eventHandlerManager;
        this.fileSystemManager = fileSystemManager;
        this.propertiesFileReader = propertiesFileReader;
        this.languageNameService = languageNameService;
        this.settingService = settingService;
        load();
    }

    private void load() {
        loadLanguages(
            propertiesFileReader.read(FILE_LANGUAGES),
            languageByCode
        );
        // Taken before any language is added, so only the file's codes count as built-in.
        builtInLanguageCodes.addAll(languageByCode.keySet());

        File setupMessagesFolder =
            fileSystemManager.getAdminSetupMessagesFolder();
        // The setup file is optional: if the folder is null or languages.properties is not a
        // regular file, setupLanguageByCode stays empty.
        if (setupMessagesFolder != null) {
            File setupLanguagesFile =
                new File(setupMessagesFolder, FILE_LANGUAGES);
            if (setupLanguagesFile.isFile()) {
                loadLanguages(
                    new BaseFileReader().read(setupLanguagesFile),
                    setupLanguageByCode
                );
            }
        }
    }

    /**
     * Parses each property as a code and value pair into a model and attaches its localized names;
     * an existing entry for the same code in the target map is replaced.
     */
    private void loadLanguages(
        Properties properties,
        Map<String, AdminLanguageModel> languageMap
    ) {
        for (String code : properties.stringPropertyNames()) {
            AdminLanguageModel language = AdminLanguageModel.parse(
                code,
                properties.getProperty(code)
            );
            language.setLocalizedNames(
                languageNameService.getLocalizedNames(code)
            );
            languageMap.put(code, language);
        }
    }

    /**
     * Localized names are filled in only when missing. It returns true only if the code was new;
     * when the code already exists, the stored model is kept and this one is discarded.
     */
    public boolean addLanguageIfAbsent(AdminLanguageModel language) {
        if (language.getLocalizedNames() == null) {
            language.setLocalizedNames(
                languageNameService.getLocalizedNames(
                    language.getCode()
                )
            );
        }
        return languageByCode.putIfAbsent(
            language.getCode(),
            language
        ) == null;
    }

    /**
     * Returns false for built-in codes and for codes not present; otherwise removes the language
     * and returns true.
     */
    public boolean removeAddedLanguage(String languageCode) {
        return !builtInLanguageCodes.contains(languageCode)
            && languageByCode.remove(languageCode) != null;
    }

    public boolean containsLanguage(String languageCode) {
        return languageByCode.containsKey(languageCode);
    }

    public AdminLanguageModel getLanguage(String languageCode) {
        return languageCode != null ? languageByCode.get(languageCode) : null;
    }

    /**
     * Live view in code order, so later additions and removals show through.
     */
    public Collection<AdminLanguageModel> getLanguages() {
        return languageByCode.values();
    }

    /**
     * Builds a sorted copy in which a run-time language replaces a setup language with the same
     * code, and each code appears once.
     */
    public Collection<AdminLanguageModel> getSetupLanguages() {
        Map<String, AdminLanguageModel> answer =
            new TreeMap<>(setupLanguageByCode);
        answer.putAll(languageByCode);
        return answer.values();
    }

    /**
     * For example, with codes "pt_BR" and "en", keys "pt-br" and "en" are built; the header
     * "pt-BR,en;q=0.8" makes lookupTag pick "pt-br", and the code "pt_BR" is returned. A blank
     * header, an unparsable one or no match gives null.
     */
    public String detectLanguage(String acceptLanguage) {
        if (EzyStrings.isBlank(acceptLanguage)) {
            return null;
        }
        List<Locale.LanguageRange> ranges;
        try {
            ranges = Locale.LanguageRange.parse(acceptLanguage);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Match against lowercase hyphenated tags, then map the result
        // back to the configured language code.
        Map<String, String> codeByLowerCaseTag = new HashMap<>();
        for (AdminLanguageModel language : getSetupLanguages()) {
            String code = language.getCode();
            codeByLowerCaseTag.put(
                code.replace('_', '-').toLowerCase(Locale.ENGLISH),
                code
            );
        }
        String tag = Locale.lookupTag(ranges, codeByLowerCaseTag.keySet());
        return tag != null
            ? codeByLowerCaseTag.get(tag.toLowerCase(Locale.ENGLISH))
            : null;
    }

    /**
     * Run-time languages are checked first, then setup languages; for unknown or null codes,
     * TextDirections decides from the code alone.
     */
    public String getTextDirection(String languageCode) {
        AdminLanguageModel language = null;
        if (languageCode != null) {
            language = languageByCode.get(languageCode);
            if (language == null) {
                language = setupLanguageByCode.get(languageCode);
            }
        }
        return language != null
            ? language.resolveTextDirection()
            : TextDirections.getTextDirection(languageCode);
    }

    /**
     * Asks the event handlers for the URL under the event name get_install_language_pack_url; a
     * handler result that is not a String makes the cast throw.
     */
    public String getInstallLanguagePackUrl() {
        return (String) eventHandlerManager.handleEvent(
            "get_install_language_pack_url",
            CommonConstants.NULL_OBJECT
        );
    }

    /**
     * Stored as a text setting under admin_default_language, which getDefaultLanguageCode reads
     * back.
     */
    public void setDefaultLanguageCode(String languageCode) {
        settingService.setTextValue(
            "admin_default_language",
            languageCode
        );
    }

    public String getDefaultLanguageCode() {
        return settingService.getTextValue(
            "admin_default_language"
        );
    }
}
