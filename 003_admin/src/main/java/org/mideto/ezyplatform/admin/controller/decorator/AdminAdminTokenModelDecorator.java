/*
 * Converts an admin access-token model into its response form by handing it straight to the shared
 * converter, with no other lookups.
 */
package org.mideto.ezyplatform.admin.controller.decorator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.response.AdminAccessTokenResponse;
import org.mideto.ezyplatform.model.AdminAccessTokenModel;

@SuppressWarnings("MissingJavadoc")
@AllArgsConstructor
@EzySingleton
public class AdminAdminTokenModelDecorator {

    private final AdminModelToResponseConverter modelToResponseConverter;

    /**
     * No service is called, so the result depends only on the given model.
     */
    public AdminAccessTokenResponse decorateToAccessTokenResponse(
        AdminAccessTokenModel model
    ) {
        return modelToResponseConverter.toResponse(model);
    }
}
