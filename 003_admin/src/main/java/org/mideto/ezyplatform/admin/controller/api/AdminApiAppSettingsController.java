/*
 * Serves authenticated GET endpoints under /api/v1 for app settings: the environment type and the
 * app logo id as plain text, and the app logo itself. The logo endpoint chains two lookups. The
 * validator checks the logo id from the setting service and resolves it to a media record. The
 * record's name then goes to the media controller service, which produces the response.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Async;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminMediaControllerService;
import org.mideto.ezyplatform.admin.service.AdminSettingService;
import org.mideto.ezyplatform.admin.validator.AdminMediaValidator;
import org.mideto.ezyplatform.annotation.AdminId;
import org.mideto.ezyplatform.model.MediaModel;

@Api
@Authenticated
@AllArgsConstructor
@Controller("/api/v1")
public class AdminApiAppSettingsController {

    private final AdminSettingService settingService;
    private final AdminMediaControllerService mediaControllerService;
    private final AdminMediaValidator mediaValidator;

    @DoGet("/settings/environment-type")
    public ResponseEntity settingsEnvironmentTypeGet() {
        return ResponseEntity.builder()
            .contentType("text/plain")
            .body(settingService.getEnvironmentType())
            .build();
    }

    @DoGet("/settings/app-logo-id")
    public ResponseEntity settingsAppLogoIdGet() {
        // String.valueOf turns the numeric id into text so the body matches the text/plain content
        // type.
        return ResponseEntity.builder()
            .contentType("text/plain")
            .body(String.valueOf(settingService.getAppLogoId()))
            .build();
    }

    @Async
    @DoGet("/settings/app-logo")
    public void settingsAppLogoGet(
        RequestArguments requestArguments,
        @AdminId long adminId
    ) throws Exception {
        MediaModel appLogo = mediaValidator.validateMediaId(
            settingService.getAppLogoId()
        );
        // The method is async and returns nothing, so the response is written through
        // requestArguments by the service call; the final predicate returns true for any input.
        mediaControllerService.getMediaByName(
            requestArguments,
            adminId,
            0L,
            appLogo.getName(),
            true,
            it -> true
        );
    }
}
