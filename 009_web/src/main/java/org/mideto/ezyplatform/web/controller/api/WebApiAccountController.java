/*
 * REST endpoints under /api/v1/account that let the caller change their own avatar, cover image,
 * password and profile data. Each PUT takes the user id bound through @UserId and the JSON body,
 * hands both to WebUserControllerService, and answers with an empty no-content response. The
 * client therefore gets no updated data back and must fetch it again if it needs it.
 */
package org.mideto.ezyplatform.web.controller.api;

import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoPut;
import com.tvd12.ezyhttp.server.core.annotation.RequestBody;

import lombok.Setter;

import org.mideto.ezyplatform.web.annotation.UserId;
import org.mideto.ezyplatform.web.controller.service.WebUserControllerService;
import org.mideto.ezyplatform.web.request.UpdateAvatarRequest;
import org.mideto.ezyplatform.web.request.UpdateCoverImageRequest;
import org.mideto.ezyplatform.web.request.UpdatePasswordRequest;
import org.mideto.ezyplatform.web.request.UpdateUserRequest;

@Api
@Controller("/api/v1")
public class WebApiAccountController {

    @EzyAutoBind
    @Setter
    protected WebUserControllerService userControllerService;

    @DoPut("/account/update-avatar")
    public ResponseEntity accountUpdateAvatar(
        @UserId long userId,
        @RequestBody UpdateAvatarRequest request
    ) {
        // The controller checks nothing itself; the id and the body go to the service exactly as
        // received, and the same holds for the three routes below.
        userControllerService.updateUserAvatar(userId, request);
        return ResponseEntity.noContent();
    }

    @DoPut("/account/update-cover-image")
    public ResponseEntity accountUpdateCoverImage(
        @UserId long userId,
        @RequestBody UpdateCoverImageRequest request
    ) {
        userControllerService.updateUserCoverImage(userId, request);
        return ResponseEntity.noContent();
    }

    @DoPut("/account/update-password")
    public ResponseEntity accountUpdatePassword(
        @UserId long userId,
        @RequestBody UpdatePasswordRequest request
    ) {
        userControllerService.updateUserPassword(userId, request);
        return ResponseEntity.noContent();
    }

    @DoPut("/account/update")
    public ResponseEntity accountUpdatePut(
        @UserId long userId,
        @RequestBody UpdateUserRequest request
    ) {
        userControllerService.updateUser(userId, request);
        return ResponseEntity.noContent();
    }
}
