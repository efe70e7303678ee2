/*
 * REST endpoints under /api/v1 for the signed-in admin's own media library, plus setting that
 * admin's avatar and cover image. Most media calls hand the service a predicate that accepts only
 * media whose owner admin id equals the caller's id. Delete, restore, fetch by name and details
 * call the media validator first. The list endpoint instead fixes the owner id inside the filter.
 * Every media service call passes 0L in the position right after the admin id.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Async;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoDelete;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.DoPut;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestBody;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminMediaControllerService;
import org.mideto.ezyplatform.admin.request.UpdateAvatarRequest;
import org.mideto.ezyplatform.admin.request.UpdateCoverImageRequest;
import org.mideto.ezyplatform.admin.response.AdminMediaDetailsResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.validator.AdminCommonValidator;
import org.mideto.ezyplatform.admin.validator.AdminMediaValidator;
import org.mideto.ezyplatform.annotation.AdminId;
import org.mideto.ezyplatform.constant.CommonConstants;
import org.mideto.ezyplatform.data.MediaFileSizeReductionResult;
import org.mideto.ezyplatform.entity.MediaStatus;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.pagination.DefaultMediaFilter;
import org.mideto.ezyplatform.request.ReduceMediaFileSizeRequest;
import org.mideto.ezyplatform.request.UpdateMediaRequest;
import org.mideto.ezyplatform.response.MediaResponse;
import org.mideto.ezyplatform.response.ReplacedMediaFileResponse;
import org.mideto.ezyplatform.util.StringConverters;

@AllArgsConstructor
@Api
@Controller("/api/v1")
@Authenticated
public class AdminApiAdminMeMediaController {

    private final AdminAdminService adminService;
    private final AdminMediaControllerService mediaControllerService;
    private final AdminCommonValidator commonValidator;
    private final AdminMediaValidator mediaValidator;

    /**
     * The raw servlet request and response are passed in so the service can read the multipart
     * upload and write the result itself. The method returns nothing.
     */
    @Async
    @DoPost(
        value = "/me/media/{id}/replace",
        accept = "multipart/form-data"
    )
    public void meMediaIdReplacePost(
        HttpServletRequest request,
        HttpServletResponse response,
        @AdminId long adminId,
        @PathVariable long mediaId
    ) throws Exception {
        // The owner predicate means the service acts only on media the caller owns. The
        // replacement file is read from the request, not from a body parameter.
        mediaControllerService.replaceMedia(
            request,
            response,
            adminId,
            0L,
            mediaId,
            media -> media.getOwnerAdminId() == adminId
        );
    }

    @DoPost("/me/media/{id}/reduce-file-size")
    public MediaFileSizeReductionResult meMediaIdReduceFileSizePost(
        @AdminId long adminId,
        @PathVariable long mediaId,
        @RequestBody ReduceMediaFileSizeRequest requestBody
    ) {
        // Passes the expected file size from the body straight to the service and returns the
        // service's result unchanged.
        return mediaControllerService.reduceMediaFileSizeById(
            adminId,
            0L,
            mediaId,
            requestBody.getExpectedFileSize(),
            media -> media.getOwnerAdminId() == adminId
        );
    }

    @DoPut("/me/media/{id}")
    public ResponseEntity mediaIdPut(
        @AdminId long adminId,
        @PathVariable long mediaId,
        @RequestBody UpdateMediaRequest request
    ) {
        // Ownership is enforced only through the predicate. On success the endpoint answers 204
        // with no body.
        mediaControllerService.updateMedia(
            adminId,
            0L,
            mediaId,
            request,
            media -> media.getOwnerAdminId() == adminId
        );
        return ResponseEntity.noContent();
    }

    @DoDelete("/me/media/{id}")
    public ResponseEntity mediaMediaIdDelete(
        @AdminId long adminId,
        @PathVariable long mediaId
    ) {
        // Delete and restore check ownership through the validator before the service call, not
        // through a predicate. The removal runs only if this call returns normally.
        mediaValidator.validateOwnerAdminMedia(adminId, mediaId);
        mediaControllerService.removeMediaById(
            adminId,
            0L,
            mediaId,
            Boolean.TRUE
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/me/media/{id}/restore")
    public ResponseEntity meMediaIdRestorePut(
        @AdminId long adminId,
        @PathVariable long mediaId
    ) {
        mediaValidator.validateOwnerAdminMedia(adminId, mediaId);
        // Restoring sets the status back to ADDED, which undoes a removal that left the record in
        // the REMOVED status.
        mediaControllerService.updateMediaStatus(
            adminId,
            0L,
            mediaId,
            MediaStatus.ADDED.toString()
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/admins/me/update-avatar")
    public ResponseEntity adminsMeUpdateAvatarPut(
        @AdminId long adminId,
        @RequestBody UpdateAvatarRequest request
    ) {
        // The image id comes from the body and is checked by the common id validator before the
        // admin record is updated. The same sequence applies to the cover image below.
        long avatarId = request.getAvatarId();
        commonValidator.validateId("avatarId", avatarId);
        adminService.updateAvatar(adminId, avatarId);
        return ResponseEntity.noContent();
    }

    @DoPut("/admins/me/update-cover-image")
    public ResponseEntity adminsMeUpdateCoverImagePut(
        @AdminId long adminId,
        @RequestBody UpdateCoverImageRequest request
    ) {
        long coverImageId = request.getCoverImageId();
        commonValidator.validateId("coverImageId", coverImageId);
        adminService.updateCoverImage(adminId, coverImageId);
        return ResponseEntity.noContent();
    }

    @Async
    @DoGet("/me/media/{name}")
    public void meMediaNameGet(
        RequestArguments requestArguments,
        @AdminId long adminId,
        @PathVariable String name
    ) throws Exception {
        // Streams the file by name after an ownership check by name. The service also gets the
        // owner predicate and a true flag, and it writes the response through the request
        // arguments.
        mediaValidator.validateAdminMedia(adminId, name);
        mediaControllerService.getMediaByName(
            requestArguments,
            adminId,
            0L,
            name,
            true,
            media -> media.getOwnerAdminId() == adminId
        );
    }

    @DoGet("/me/media/{id}/details")
    public AdminMediaDetailsResponse mediaIdDetailsGet(
        @AdminId long adminId,
        @PathVariable long mediaId
    ) {
        // Ownership is checked by id here, and the same predicate is handed to the service as
        // well.
        mediaValidator.validateAdminMedia(adminId, mediaId);
        return mediaControllerService.getAdminMediaDetailsById(
            adminId,
            mediaId,
            media -> media.getOwnerAdminId() == adminId
        );
    }

    @DoGet("/me/media/{id}/replace-history")
    public PaginationModel<ReplacedMediaFileResponse> meMediaIdReplaceHistoryGet(
        @AdminId long adminId,
        @PathVariable long mediaId,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "30") int limit
    ) {
        // Pages through the files a media item has replaced, using cursor tokens. It runs no
        // validator call, so the predicate alone limits it to the caller's media. The limit
        // defaults to 30.
        return mediaControllerService.getMediaReplacedFileHistory(
            mediaId,
            media -> media.getOwnerAdminId() == adminId,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    @DoGet("/me/media/list")
    public PaginationModel<MediaResponse> meMediaListGet(
        @AdminId long adminId,
        @RequestParam("groupName") String groupName,
        @RequestParam("groupNamePrefix") String groupNamePrefix,
        @RequestParam("ungrouped") Boolean ungrouped,
        @RequestParam("type") String type,
        @RequestParam("status") String status,
        @RequestParam("keyword") String keyword,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "30") int limit
    ) {
        // Each text filter goes through trimOrNull, and the trimmed status is reused for both
        // status fields. With no status, removed media is excluded. With status set to the REMOVED
        // value, that status is filtered for and the exclusive status becomes
        // CommonConstants.NULL_STRING.
        String trimedStatus = StringConverters.trimOrNull(status);
        String trimmedKeyword = StringConverters.trimOrNull(keyword);
        return mediaControllerService.getMediaList(
            DefaultMediaFilter.builder()
                .groupName(StringConverters.trimOrNull(groupName))
                .groupNamePrefix(StringConverters.trimOrNull(groupNamePrefix))
                .ungrouped(ungrouped)
                .ownerAdminId(adminId)
                .type(StringConverters.trimOrNull(type))
                .status(trimedStatus)
                .exclusiveStatus(
                    trimedStatus == null
                        ? MediaStatus.REMOVED.toString()
                        : CommonConstants.NULL_STRING
                )
                .prefixKeyword(trimmedKeyword)
                .build(),
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }
}
