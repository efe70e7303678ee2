/*
 * Converts setting models, singly or as a page, into setting responses by passing each one
 * straight to the shared converter, with no other data looked up.
 */
package org.mideto.ezyplatform.admin.controller.decorator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.model.SettingModel;
import org.mideto.ezyplatform.admin.response.SettingResponse;
import org.mideto.ezyplatform.model.PaginationModel;

@SuppressWarnings("MissingJavadoc")
@AllArgsConstructor
@EzySingleton
public class AdminSettingsModelDecorator {

    private final AdminModelToResponseConverter modelToResponseConverter;

    public SettingResponse decorateToSettingResponse(SettingModel model) {
        return modelToResponseConverter.toResponse(model);
    }

    public PaginationModel<SettingResponse> decorateToSettingPaginationResponse(
        PaginationModel<SettingModel> pagination
    ) {
        // The same converter method is applied to every item, so single and page results have the
        // same shape.
        return pagination.map(modelToResponseConverter::toResponse);
    }
}
