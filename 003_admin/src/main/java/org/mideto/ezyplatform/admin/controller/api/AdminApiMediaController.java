/*
 * Exposes the admin media REST endpoints under /api/v1 for uploading, replacing, shrinking,
 * updating, deleting, restoring, fetching, publishing and listing media. Most handlers first ask
 * the admin service whether the current admin may access all media. They then pass the work to the
 * media controller service along with a predicate built from isMediaAccessibleByAdmin, so the
 * service decides for each loaded media whether to go on. Delete and restore check ownership
 * through the validator instead, and the list endpoint narrows its filter by owner. Upload,
 * replace and fetch handlers return void and hand the request, response or request arguments to
 * the service.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.annotation.EzyFeature;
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

import java.time.LocalDateTime;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.mideto.ezyplatform.admin.controller.service.AdminMediaControllerService;
import org.mideto.ezyplatform.admin.response.AdminMediaDetailsResponse;
import org.mideto.ezyplatform.admin.response.AdminMediaResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.service.AdminMediaService;
import org.mideto.ezyplatform.admin.validator.AdminMediaValidator;
import org.mideto.ezyplatform.annotation.AdminId;
import org.mideto.ezyplatform.annotation.AdminRoles;
import org.mideto.ezyplatform.data.AdminRolesProxy;
import org.mideto.ezyplatform.data.MediaFileSizeReductionResult;
import org.mideto.ezyplatform.entity.MediaStatus;
import org.mideto.ezyplatform.entity.UploadFrom;
import org.mideto.ezyplatform.model.LocalDateTimeRangeModel;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.pagination.DefaultMediaFilter;
import org.mideto.ezyplatform.request.AddMediaFromUrlRequest;
import org.mideto.ezyplatform.request.ReduceMediaFileSizeRequest;
import org.mideto.ezyplatform.request.UpdateMediaIncludeUrlRequest;
import org.mideto.ezyplatform.response.ContainsResponse;
import org.mideto.ezyplatform.response.MediaPublicResponse;
import org.mideto.ezyplatform.response.ReplacedMediaFileResponse;
import org.mideto.ezyplatform.time.ClockProxy;

import static lombok.AccessLevel.PRIVATE;
import static org.mideto.ezyplatform.entity.MediaStatus.INVISIBLE_STATUSES;
import static org.mideto.ezyplatform.util.StringConverters.trimOrNull;

/**
 * Every handler requires an authenticated admin and belongs to the media_management feature; the
 * generated constructor receives the five final collaborators below.
 */
@Api
@Authenticated
@EzyFeature("media_management")
@Controller("/api/v1")
@FieldDefaults(level = PRIVATE, makeFinal = true)
@AllArgsConstructor
public class AdminApiMediaController {
    /**
     * Used only by mediaListGet to turn the created-at timestamps into LocalDateTime values.
     */
    private final ClockProxy clock;
    private final AdminAdminService adminService;
    private final AdminMediaService mediaService;
    /**
     * Performs the media operations; handlers give it the access predicate rather than checking
     * access on the loaded media themselves.
     */
    private final AdminMediaControllerService mediaControllerService;
    /**
     * Consulted only by the delete and restore handlers, which check ownership by media id before
     * acting.
     */
    private final AdminMediaValidator mediaValidator;

    /**
     * Multipart upload of a new media file with the upload origin fixed to ADMIN and the avatar
     * and notPublic flags forwarded unchanged; no role lookup happens here.
     */
    @Async
    @DoPost(
        value = "/media/add",
        accept = "multipart/form-data"
    )
    public void mediaAddPost(
        HttpServletRequest request,
        HttpServletResponse response,
        @AdminId long adminId,
        final @RequestParam("avatar") boolean avatar,
        final @RequestParam("notPublic") boolean notPublic
    ) throws Exception {
        mediaControllerService.addMedia(
            request,
            response,
            UploadFrom.ADMIN.toString(),
            adminId,
            0L,
            avatar,
            notPublic
        );
    }

    @Async
    @DoPost(
        value = "/media/{id}/replace",
        accept = "multipart/form-data"
    )
    public void mediaIdReplacePost(
        HttpServletRequest request,
        HttpServletResponse response,
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable long mediaId
    ) throws Exception {
        // Resolved once before the call and captured by the lambda, so the role lookup happens
        // once per request and not inside the predicate.
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        mediaControllerService.replaceMedia(
            request,
            response,
            adminId,
            0L,
            mediaId,
            media -> isMediaAccessibleByAdmin(media, adminId, allowAccessAllMedia)
        );
    }

    /**
     * Same flow as mediaIdReplacePost, except that the target media is located by its name instead
     * of its id.
     */
    @Async
    @DoPost(
        value = "/media/{name}/replace-by-name",
        accept = "multipart/form-data"
    )
    public void mediaNameReplaceByNamePost(
        HttpServletRequest request,
        HttpServletResponse response,
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable String mediaName
    ) throws Exception {
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        mediaControllerService.replaceMedia(
            request,
            response,
            adminId,
            0L,
            mediaName,
            media -> isMediaAccessibleByAdmin(media, adminId, allowAccessAllMedia)
        );
    }

    /**
     * Returns the service's reduction result; the target size comes from the request body and the
     * media is guarded by the same access predicate.
     */
    @DoPost("/media/{id}/reduce-file-size")
    public MediaFileSizeReductionResult mediaIdReduceFileSizePost(
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable long mediaId,
        final @RequestBody ReduceMediaFileSizeRequest requestBody
    ) {
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        return mediaControllerService.reduceMediaFileSizeById(
            adminId,
            0,
            mediaId,
            requestBody.getExpectedFileSize(),
            media -> isMediaAccessibleByAdmin(media, adminId, allowAccessAllMedia)
        );
    }

    /**
     * Name-based twin of mediaIdReduceFileSizePost with identical access rules.
     */
    @DoPost("/media/{name}/reduce-file-size-by-name")
    public MediaFileSizeReductionResult mediaNameReduceFileSizeByNamePost(
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable String mediaName,
        final @RequestBody ReduceMediaFileSizeRequest requestBody
    ) {
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        return mediaControllerService.reduceMediaFileSizeByName(
            adminId,
            0,
            mediaName,
            requestBody.getExpectedFileSize(),
            media -> isMediaAccessibleByAdmin(media, adminId, allowAccessAllMedia)
        );
    }

    /**
     * Imports media from the URL request body and returns the created model; like the multipart
     * upload it makes no role lookup.
     */
    @DoPost("/media/add-from-url")
    public MediaModel mediaAddFromUrlPost(
        @AdminId long adminId,
        final @RequestBody AddMediaFromUrlRequest request,
        final @RequestParam("notPublic") boolean notPublic
    ) {
        return mediaControllerService.addMedia(
            UploadFrom.ADMIN.toString(),
            adminId,
            0L,
            request,
            notPublic
        );
    }

    /**
     * Updates the media, including its URL, through the service and answers 204 No Content; the
     * predicate lets the service refuse media this admin may not touch.
     */
    @DoPut("/media/{id}")
    public ResponseEntity mediaIdPut(
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable long mediaId,
        final @RequestBody UpdateMediaIncludeUrlRequest request
    ) {
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        mediaControllerService.updateMedia(
            adminId,
            0,
            mediaId,
            request,
            media -> isMediaAccessibleByAdmin(media, adminId, allowAccessAllMedia)
        );
        return ResponseEntity.noContent();
    }

    @DoDelete("/media/{id}")
    public ResponseEntity mediaMediaIdDelete(
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable long mediaId
    ) {
        // Admins without all-media access must own the media, and the validator checks this by id
        // before removal; admins with that access go straight to removal.
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        if (!allowAccessAllMedia) {
            mediaValidator.validateOwnerAdminMedia(adminId, mediaId);
        }
        mediaControllerService.removeMediaById(adminId, 0L, mediaId);
        return ResponseEntity.noContent();
    }

    /**
     * Restores media by setting its status back to ADDED, using the same ownership rule as delete
     * and answering 204 No Content.
     */
    @DoPut("/media/{id}/restore")
    public ResponseEntity mediaIdStatusPut(
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable long mediaId
    ) {
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        if (!allowAccessAllMedia) {
            mediaValidator.validateOwnerAdminMedia(adminId, mediaId);
        }
        mediaControllerService.updateMediaStatus(
            adminId,
            0L,
            mediaId,
            MediaStatus.ADDED.toString()
        );
        return ResponseEntity.noContent();
    }

    /**
     * Looks up media by name and lets the service write it through requestArguments, filtered by
     * the access predicate.
     */
    @Async
    @DoGet("/media/{name}")
    public void mediaNameGet(
        RequestArguments requestArguments,
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable String mediaName
    ) throws Exception {
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        mediaControllerService.getMediaByName(
            requestArguments,
            adminId,
            0L,
            mediaName,
            Boolean.TRUE,
            media -> isMediaAccessibleByAdmin(media, adminId, allowAccessAllMedia)
        );
    }

    /**
     * Reports only whether a media with this name exists; no role lookup or ownership check is
     * made.
     */
    @DoGet("/media/{name}/contains")
    public ContainsResponse mediaNameContainsGet(
        final @PathVariable String mediaName
    ) {
        boolean contains = mediaService.containsMedia(mediaName);
        return new ContainsResponse(contains);
    }

    /**
     * Reads whether the named media is public, subject to the access predicate, and wraps the flag
     * in a built response.
     */
    @DoGet("/media/{name}/public")
    public MediaPublicResponse mediaNamePublicGet(
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable String mediaName
    ) {
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        boolean publicMedia = mediaControllerService.isMediaPublic(
            adminId,
            0,
            mediaName,
            media -> isMediaAccessibleByAdmin(media, adminId, allowAccessAllMedia)
        );
        return MediaPublicResponse.builder()
            .publicMedia(publicMedia)
            .build();
    }

    /**
     * Marks the named media public; mediaNameUnpublicPut is the same call with false.
     */
    @DoPut("/media/{name}/public")
    public ResponseEntity mediaNamePublicPut(
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable String mediaName
    ) {
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        mediaControllerService.updateMediaPublic(
            adminId,
            0,
            mediaName,
            true,
            media -> isMediaAccessibleByAdmin(media, adminId, allowAccessAllMedia)
        );
        return ResponseEntity.noContent();
    }

    /**
     * Marks the named media not public, mirroring mediaNamePublicPut.
     */
    @DoPut("/media/{name}/unpublic")
    public ResponseEntity mediaNameUnpublicPut(
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable String mediaName
    ) {
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        mediaControllerService.updateMediaPublic(
            adminId,
            0,
            mediaName,
            false,
            media -> isMediaAccessibleByAdmin(media, adminId, allowAccessAllMedia)
        );
        return ResponseEntity.noContent();
    }

    /**
     * Returns the admin-facing details of one media; the service applies the access predicate to
     * the media it loads.
     */
    @DoGet("/media/{id}/details")
    public AdminMediaDetailsResponse mediaIdDetailsGet(
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable long mediaId
    ) {
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        return mediaControllerService.getAdminMediaDetailsById(
            adminId,
            mediaId,
            media -> isMediaAccessibleByAdmin(media, adminId, allowAccessAllMedia)
        );
    }

    /**
     * Pages through the replacement history of one media; adminId is used only inside the access
     * predicate, and limit defaults to 30 when absent.
     */
    @DoGet("/media/{id}/replace-history")
    public PaginationModel<ReplacedMediaFileResponse> mediaIdReplaceHistoryGet(
        @AdminRoles AdminRolesProxy adminRoles,
        @AdminId long adminId,
        final @PathVariable long mediaId,
        final @RequestParam("sortOrder") String sortOrder,
        final @RequestParam("nextPageToken") String nextPageToken,
        final @RequestParam("prevPageToken") String prevPageToken,
        final @RequestParam("lastPage") boolean lastPage,
        final @RequestParam(value = "limit", defaultValue = "30") int limit
    ) {
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);
        return mediaControllerService.getMediaReplacedFileHistory(
            mediaId,
            media -> isMediaAccessibleByAdmin(media, adminId, allowAccessAllMedia),
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    /**
     * Lists media a page at a time by building a DefaultMediaFilter from the optional query
     * values; omitted string and Long parameters reach here as null.
     */
    @DoGet("/media/list")
    public PaginationModel<AdminMediaResponse> mediaListGet(
        @AdminId long adminId,
        @AdminRoles AdminRolesProxy adminRoles,
        final @RequestParam("groupName") String groupName,
        final @RequestParam("groupNamePrefix") String groupNamePrefix,
        final @RequestParam("ungrouped") Boolean ungrouped,
        final @RequestParam("type") String type,
        final @RequestParam("status") String status,
        final @RequestParam("keyword") String keyword,
        final @RequestParam("createdAtStartInclusive")
            Long createdAtStartInclusive,
        final @RequestParam("createdAtEndExclusive")
        Long createdAtEndExclusive,
        final @RequestParam("createdAtEndInclusive")
        Long createdAtEndInclusive,
        final @RequestParam("sortOrder") String sortOrder,
        final @RequestParam("nextPageToken") String nextPageToken,
        final @RequestParam("prevPageToken") String prevPageToken,
        final @RequestParam("lastPage") boolean lastPage,
        final @RequestParam(value = "limit", defaultValue = "30") int limit
    ) {
        boolean allowAccessAllMedia =
            adminService.isAllowAccessAllMedia(adminId, adminRoles);

        // Status is trimmed once because its null-ness decides below whether invisible statuses
        // are excluded.
        String trimmedStatus = trimOrNull(status);
        String trimmedKeyword = trimOrNull(keyword);

        LocalDateTimeRangeModel createdAtTimeRangeModel;
        LocalDateTime createdAtEndExclusiveValue = null;
        LocalDateTime createdAtEndInclusiveValue = null;
        // An exclusive end takes precedence: when createdAtEndExclusive is given,
        // createdAtEndInclusive is ignored and only the exclusive end field gets a value. Example:
        // start=1000, endExclusive=2000, endInclusive=1500 parses the range from 1000 to 2000 and
        // leaves the inclusive end null.
        if (createdAtEndExclusive != null) {
            createdAtTimeRangeModel = LocalDateTimeRangeModel.parseTimestamps(
                clock,
                createdAtStartInclusive,
                createdAtEndExclusive
            );
            createdAtEndExclusiveValue = createdAtTimeRangeModel.getEnd();
        } else  {
            createdAtTimeRangeModel = LocalDateTimeRangeModel.parseTimestamps(
                clock,
                createdAtStartInclusive,
                createdAtEndInclusive
            );
            createdAtEndInclusiveValue = createdAtTimeRangeModel.getEnd();
        }

        // With no status requested the filter excludes INVISIBLE_STATUSES; naming a status drops
        // that exclusion, so media in a status that would otherwise be hidden can be listed.
        DefaultMediaFilter.Builder<?> filterBuilder = DefaultMediaFilter.builder()
            .groupName(trimOrNull(groupName))
            .groupNamePrefix(trimOrNull(groupNamePrefix))
            .ungrouped(ungrouped)
            .type(trimOrNull(type))
            .status(trimmedStatus)
            .exclusiveStatuses(
                trimmedStatus == null ?
                    INVISIBLE_STATUSES : null
            )
            .prefixKeyword(trimmedKeyword == null ? null : trimmedKeyword);
        // Admins without all-media access see only media they own; others get no owner
        // restriction.
        if (!allowAccessAllMedia) {
            filterBuilder.ownerAdminId(adminId);
        }
        // The start always comes from the parsed range, while at most one of the two end fields
        // holds a value from the branch above.
        filterBuilder
            .createdAtStartInclusive(createdAtTimeRangeModel.getStart())
            .createdAtEndExclusive(createdAtEndExclusiveValue)
            .createdAtEndInclusive(createdAtEndInclusiveValue);

        return mediaControllerService.getAdminMediaList(
            adminId,
            filterBuilder.build(),
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    /**
     * Owners always pass. A non-owner passes only with all-media access and when the media is not
     * owner-only, and short-circuiting means the owner-only lookup runs only in that case.
     * Example: admin 5 with all-media access, media owned by admin 7, passes unless that media is
     * marked owner-only; without all-media access it fails at once.
     */
    private boolean isMediaAccessibleByAdmin(
        MediaModel media,
        long adminId,
        boolean allowAccessAllMedia
    ) {
        return
            media.getOwnerAdminId() == adminId
                ||
            (allowAccessAllMedia
                &&
            !mediaService.isAccessToOwnerOnlyByMediaId(media.getId()));
    }
}
