/*
 * Converts language models into responses and picks the locale used to display them. The caller's
 * display language is used unless it is blank, then the service's default language code, and then
 * English. The default code is also passed into every per-model conversion.
 */
package org.mideto.ezyplatform.admin.controller.decorator;

import static com.tvd12.ezyfox.io.EzyLists.newArrayList;
import static com.tvd12.ezyfox.io.EzyStrings.isBlank;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.model.AdminLanguageModel;
import org.mideto.ezyplatform.admin.response.AdminLanguageResponse;
import org.mideto.ezyplatform.admin.service.AdminLanguageService;

@AllArgsConstructor
@EzySingleton
public class AdminLanguageModelDecorator {

    private final AdminLanguageService adminLanguageService;
    private final AdminModelToResponseConverter modelToResponseConverter;

    public List<AdminLanguageResponse> decorateToAdminLanguageResponses(
        Collection<AdminLanguageModel> models,
        String displayLanguage
    ) {
        String defaultLanguageCode = adminLanguageService.getDefaultLanguageCode();
        String actualDisplayLanguage = isBlank(displayLanguage) ? defaultLanguageCode : displayLanguage;
        // Example: a blank display language with default "vi" gives new Locale("vi"). If both are
        // blank, the result is Locale.ENGLISH.
        Locale displayLocale = isBlank(actualDisplayLanguage)
            ? Locale.ENGLISH
            : new Locale(actualDisplayLanguage);
        return newArrayList(
            models,
            it -> modelToResponseConverter.toResponse(it, displayLocale, defaultLanguageCode)
        );
    }
}
