/*
 * Returns every language from AdminLanguageService, converted to response objects by
 * AdminLanguageModelDecorator.
 */
package org.mideto.ezyplatform.admin.controller.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.util.List;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.decorator.AdminLanguageModelDecorator;
import org.mideto.ezyplatform.admin.response.AdminLanguageResponse;
import org.mideto.ezyplatform.admin.service.AdminLanguageService;

@Service
@AllArgsConstructor
public class AdminLanguageControllerService {

    private final AdminLanguageService adminLanguageService;
    private final AdminLanguageModelDecorator adminLanguageModelDecorator;

    /**
     * The displayLanguage argument is passed unchanged to the decorator together with the full
     * list.
     */
    public List<AdminLanguageResponse> getAdminLanguages(
        String displayLanguage
    ) {
        return adminLanguageModelDecorator
            .decorateToAdminLanguageResponses(
                adminLanguageService.getLanguages(),
                displayLanguage
            );
    }
}
