package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.model.WebLanguageModel;

/**
 * The languages of the web, kept as one JSON list in the setting web_languages, and the web's
 * default language code in the setting web_default_language.
 */
@Service
@AllArgsConstructor
public class AdminWebLanguageService {

    private final AdminSettingService settingService;

    public static final String SETTING_WEB_LANGUAGES = "web_languages";
    public static final String SETTING_WEB_DEFAULT_LANGUAGE = "web_default_language";

    /**
     * The languages by code, in the stored order.
     */
    public Map<String, WebLanguageModel> getLanguageMap() {
        WebLanguageModel[] languages = settingService.getObjectValue(
            SETTING_WEB_LANGUAGES,
            WebLanguageModel[].class
        );
        Map<String, WebLanguageModel> answer = new LinkedHashMap<>();
        if (languages != null) {
            for (WebLanguageModel language : languages) {
                answer.put(language.getCode(), language);
            }
        }
        return answer;
    }

    public WebLanguageModel getLanguageByCode(String languageCode) {
        return getLanguageMap().get(languageCode);
    }

    public void saveWebLanguages(List<WebLanguageModel> languages) {
        settingService.setObjectValue(SETTING_WEB_LANGUAGES, languages);
    }

    public String getDefaultLanguageCode() {
        return settingService.getTextValue(SETTING_WEB_DEFAULT_LANGUAGE);
    }

    public void setDefaultLanguageCode(String languageCode) {
        settingService.setTextValue(SETTING_WEB_DEFAULT_LANGUAGE, languageCode);
    }

    /**
     * Leaves the web without a default language.
     */
    public void resetDefaultLanguageCode() {
        settingService.removeSetting(SETTING_WEB_DEFAULT_LANGUAGE);
    }
}
