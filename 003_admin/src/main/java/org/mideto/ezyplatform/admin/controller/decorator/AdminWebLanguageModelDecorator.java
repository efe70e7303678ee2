/*
 * Maps web language models to responses. Each conversion receives the default web language code
 * alongside the model.
 */
package org.mideto.ezyplatform.admin.controller.decorator;

import static com.tvd12.ezyfox.io.EzyLists.newArrayList;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.List;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.response.WebLanguageResponse;
import org.mideto.ezyplatform.admin.service.AdminWebLanguageService;
import org.mideto.ezyplatform.model.WebLanguageModel;

@AllArgsConstructor
@EzySingleton
public class AdminWebLanguageModelDecorator {

    private final AdminWebLanguageService webLanguageService;
    private final AdminModelToResponseConverter modelToResponseConverter;

    public List<WebLanguageResponse> decorateToWebLanguageResponses(
        List<WebLanguageModel> models
    ) {
        // The default is read once before mapping rather than once per model, so every response in
        // one call is built against the same value.
        String defaultLanguageCode = webLanguageService.getDefaultLanguageCode();
        return newArrayList(
            models,
            it -> modelToResponseConverter.toResponse(it, defaultLanguageCode)
        );
    }
}
