/*
 * Authenticated endpoints for managing the caller's own media: multipart upload and replacement,
 * file size reduction, metadata and public-flag updates, removal and restore, details, replacement
 * history and a filtered listing. Most routes pass WebMediaControllerService the predicate media
 * -> media.getOwnerUserId() == userId, which ties the operation to media the caller owns. Delete
 * and restore instead resolve the id through WebMediaValidator.validateOwnerUserMedia first, and
 * the listing puts the caller's id into its filter. Replace and reduce routes run a
 * WebMediaValidator check before touching the service, and WebModelToResponseConverter turns
 * reduction results into responses.
 */
package org.mideto.ezyplatform.web.controller.api;

import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.Setter;

import org.mideto.ezyplatform.constant.CommonConstants;
import org.mideto.ezyplatform.data.MediaFileSizeReductionResult;
import org.mideto.ezyplatform.entity.MediaStatus;
import org.mideto.ezyplatform.entity.UploadFrom;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.pagination.DefaultMediaFilter;
import org.mideto.ezyplatform.request.ReduceMediaFileSizeRequest;
import org.mideto.ezyplatform.request.UpdateMediaRequest;
import org.mideto.ezyplatform.response.MediaPublicResponse;
import org.mideto.ezyplatform.response.MediaResponse;
import org.mideto.ezyplatform.response.ReplacedMediaFileResponse;
import org.mideto.ezyplatform.util.StringConverters;
import org.mideto.ezyplatform.web.annotation.UserId;
import org.mideto.ezyplatform.web.controller.service.WebMediaControllerService;
import org.mideto.ezyplatform.web.converter.WebModelToResponseConverter;
import org.mideto.ezyplatform.web.response.MediaDetailsResponse;
import org.mideto.ezyplatform.web.response.MediaFileSizeReductionResponse;
import org.mideto.ezyplatform.web.service.WebSettingService;
import org.mideto.ezyplatform.web.validator.WebMediaValidator;

@Api
@Controller("/api/v1")
@Authenticated
public class WebApiMediaDetailsController {

    @EzyAutoBind
    @Setter
    protected WebSettingService settingService;

    @EzyAutoBind
    @Setter
    protected WebMediaControllerService mediaControllerService;

    @EzyAutoBind
    @Setter
    protected WebMediaValidator mediaValidator;

    @EzyAutoBind
    @Setter
    protected WebModelToResponseConverter modelToResponseConverter;

    /**
     * Async and void: the service receives the raw servlet request and response, reads the
     * multipart body and produces the reply itself.
     */
    @Async
    @DoPost(value = "/media/add", accept = "multipart/form-data")
    public void mediaAddPost(
        HttpServletRequest servletRequest,
        HttpServletResponse servletResponse,
        @UserId long userId,
        @RequestParam("avatar") boolean avatar,
        @RequestParam("notPublic") boolean notPublic
    ) throws Exception {
        // The upload source is fixed to UploadFrom.USER, while the avatar and notPublic flags come
        // straight from the query.
        mediaControllerService.addMedia(
            servletRequest,
            servletResponse,
            UploadFrom.USER.toString(),
            0L,
            userId,
            avatar,
            notPublic
        );
    }

    @Async
    @DoPost(value = "/media/{id}/replace", accept = "multipart/form-data")
    public void mediaIdReplacePost(
        HttpServletRequest servletRequest,
        HttpServletResponse servletResponse,
        @UserId long userId,
        @PathVariable long mediaId
    ) throws Exception {
        // Checked first, so the service never reads the upload when the validator refuses the
        // replacement.
        mediaValidator.validateAllowReplaceMedia();
        mediaControllerService.replaceMedia(
            servletRequest,
            servletResponse,
            0L,
            userId,
            mediaId,
            media -> media.getOwnerUserId() == userId
        );
    }

    /**
     * Same flow as replacement by id, with the media looked up by its name instead.
     */
    @Async
    @DoPost(value = "/media/{name}/replace-by-name", accept = "multipart/form-data")
    public void mediaNameReplaceByNamePost(
        HttpServletRequest servletRequest,
        HttpServletResponse servletResponse,
        @UserId long userId,
        @PathVariable String mediaName
    ) throws Exception {
        mediaValidator.validateAllowReplaceMedia();
        mediaControllerService.replaceMedia(
            servletRequest,
            servletResponse,
            0L,
            userId,
            mediaName,
            media -> media.getOwnerUserId() == userId
        );
    }

    @DoPost("/media/{id}/reduce-file-size")
    public MediaFileSizeReductionResponse mediaIdReduceFileSizePost(
        @UserId long userId,
        @PathVariable long mediaId,
        @RequestBody ReduceMediaFileSizeRequest requestBody
    ) {
        // The guard runs before the service, so the reduction is only attempted when the validator
        // passes.
        mediaValidator.validateAllowReduceMediaFileSize();
        // expectedFileSize is taken from the body without checks here; the owner predicate limits
        // reduction to the caller's media.
        MediaFileSizeReductionResult result = mediaControllerService.reduceMediaFileSizeById(
            0L,
            userId,
            mediaId,
            requestBody.getExpectedFileSize(),
            media -> media.getOwnerUserId() == userId
        );
        return modelToResponseConverter.toMediaFileSizeReductionResponse(result);
    }

    @DoPost("/media/{name}/reduce-file-size-by-name")
    public MediaFileSizeReductionResponse mediaNameReduceFileSizeByNamePost(
        @UserId long userId,
        @PathVariable String mediaName,
        @RequestBody ReduceMediaFileSizeRequest requestBody
    ) {
        mediaValidator.validateAllowReduceMediaFileSize();
        // Name-based twin of the reduction by id, with the same guard, predicate and conversion.
        MediaFileSizeReductionResult result = mediaControllerService.reduceMediaFileSizeByName(
            0L,
            userId,
            mediaName,
            requestBody.getExpectedFileSize(),
            media -> media.getOwnerUserId() == userId
        );
        return modelToResponseConverter.toMediaFileSizeReductionResponse(result);
    }

    @DoPut("/media/{name}")
    public ResponseEntity mediaNamePut(
        @UserId long userId,
        @PathVariable String mediaName,
        @RequestBody UpdateMediaRequest request
    ) {
        // When the setting does not allow users to change payment-required, the request's
        // updatePaymentRequired flag is forced to FALSE, overwriting whatever the client sent
        // before the service reads the request.
        if (!settingService.isAllowUserUpdateMediaPaymentRequired()) {
            request.setUpdatePaymentRequired(Boolean.FALSE);
        }
        mediaControllerService.updateMedia(
            0L,
            userId,
            mediaName,
            request,
            media -> media.getOwnerUserId() == userId
        );
        return ResponseEntity.noContent();
    }

    @DoDelete("/media/{name}")
    public ResponseEntity mediaNameDelete(
        @UserId long userId,
        @PathVariable String mediaName
    ) {
        // Resolves the name to an id and checks ownership in one step; removal then works by id,
        // so this call carries no predicate.
        long mediaId = mediaValidator.validateOwnerUserMedia(userId, mediaName);
        mediaControllerService.removeMediaById(0L, userId, mediaId);
        return ResponseEntity.noContent();
    }

    @DoPut("/media/{name}/restore")
    public ResponseEntity mediaNameRestorePut(
        @UserId long userId,
        @PathVariable String mediaName
    ) {
        long mediaId = mediaValidator.validateOwnerUserMedia(userId, mediaName);
        // Restoring means setting the status to MediaStatus.ADDED; no earlier status is looked up.
        mediaControllerService.updateMediaStatus(
            0L,
            userId,
            mediaId,
            MediaStatus.ADDED.toString()
        );
        return ResponseEntity.noContent();
    }

    @DoGet("/media/{name}/public")
    public MediaPublicResponse mediaNamePublicGet(
        @UserId long userId,
        @PathVariable String mediaName
    ) {
        // Answers for owned media only, through the owner predicate, and wraps the boolean in a
        // builder-made response.
        boolean publicMedia = mediaControllerService.isMediaPublic(
            0L,
            userId,
            mediaName,
            media -> media.getOwnerUserId() == userId
        );
        return MediaPublicResponse.builder()
            .publicMedia(publicMedia)
            .build();
    }

    @DoPut("/media/{name}/public")
    public ResponseEntity mediaNamePublicPut(
        @UserId long userId,
        @PathVariable String mediaName
    ) {
        // Publishing and unpublishing share updateMediaPublic and differ only in the TRUE or FALSE
        // flag.
        mediaControllerService.updateMediaPublic(
            0L,
            userId,
            mediaName,
            Boolean.TRUE,
            media -> media.getOwnerUserId() == userId
        );
        return ResponseEntity.noContent();
    }

    @DoPut("/media/{name}/unpublic")
    public ResponseEntity mediaNameUnpublicPut(
        @UserId long userId,
        @PathVariable String mediaName
    ) {
        mediaControllerService.updateMediaPublic(
            0L,
            userId,
            mediaName,
            Boolean.FALSE,
            media -> media.getOwnerUserId() == userId
        );
        return ResponseEntity.noContent();
    }

    @DoGet("/media/{name}/details")
    public MediaDetailsResponse mediaNameDetailsGet(
        @UserId long userId,
        @PathVariable String name
    ) {
        // Returns the web-specific details response straight from the service, again limited to
        // owned media.
        return mediaControllerService.getWebMediaDetailsByName(
            userId,
            name,
            media -> media.getOwnerUserId() == userId
        );
    }

    @DoGet("/media/{id}/replace-history")
    public PaginationModel<ReplacedMediaFileResponse> mediaIdReplaceHistoryGet(
        @UserId long userId,
        @PathVariable long mediaId,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "30") int limit
    ) {
        // The limit, 30 when absent, goes to the service together with the ownership predicate and
        // the paging tokens.
        return mediaControllerService.getMediaReplacedFileHistory(
            mediaId,
            media -> media.getOwnerUserId() == userId,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    @DoGet("/media/list")
    public PaginationModel<MediaResponse> mediaListGet(
        @UserId long userId,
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
        // Each text filter goes through trimOrNull before use, and the trimmed status also decides
        // exclusiveStatus below.
        String trimmedStatus = StringConverters.trimOrNull(status);
        String trimmedKeyword = StringConverters.trimOrNull(keyword);
        // With no status filter, REMOVED becomes the exclusive status; with one, for example
        // status "REMOVED", exclusiveStatus is CommonConstants.NULL_STRING, so an explicit status
        // request is not paired with the REMOVED exclusion.
        String exclusiveStatus = trimmedStatus == null
            ? MediaStatus.REMOVED.toString()
            : CommonConstants.NULL_STRING;
        // ownerUserId is set to the caller, and the trimmed keyword is passed as a prefix keyword.
        DefaultMediaFilter filter = DefaultMediaFilter.builder()
            .groupName(StringConverters.trimOrNull(groupName))
            .groupNamePrefix(StringConverters.trimOrNull(groupNamePrefix))
            .ungrouped(ungrouped)
            .type(StringConverters.trimOrNull(type))
            .status(trimmedStatus)
            .exclusiveStatus(exclusiveStatus)
            .prefixKeyword(trimmedKeyword)
            .ownerUserId(userId)
            .build();
        // Paging arguments pass through unchanged; every query condition is carried by the filter.
        return mediaControllerService.getMediaList(
            filter,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }
}
