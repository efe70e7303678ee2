/*
 * Serves the signed-in admin's letters over authenticated API routes: an unread count, a paged
 * listing, marking one or several letters as read, and deleting a set of letters. Each handler
 * receives the admin id through @AdminId and passes it to AdminLetterService or
 * AdminLetterControllerService, so every operation is scoped to that admin. Where input needs
 * checking, AdminCommonValidator runs before the service call. The three state-changing routes
 * answer 204 No Content with no body.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoDelete;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestBody;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;

import java.util.Set;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminLetterControllerService;
import org.mideto.ezyplatform.admin.request.ReadLettersRequest;
import org.mideto.ezyplatform.admin.response.AdminLetterResponse;
import org.mideto.ezyplatform.admin.service.AdminLetterService;
import org.mideto.ezyplatform.admin.validator.AdminCommonValidator;
import org.mideto.ezyplatform.annotation.AdminId;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.response.CountResponse;

@Api
@Authenticated
@Controller("/api/v1")
@AllArgsConstructor
public class AdminApiLettersController {

    private final AdminLetterService letterService;
    private final AdminLetterControllerService letterControllerService;
    private final AdminCommonValidator commonValidator;

    /**
     * The count comes from the letter service's unread-letter count for this admin, wrapped in a
     * CountResponse.
     */
    @DoGet("/admins/me/letters/count")
    public CountResponse adminsMeLettersCount(@AdminId long adminId) {
        return new CountResponse(
            letterService.countAdminUnreadLetters(adminId)
        );
    }

    /**
     * Paging is token based: sortOrder, the next and previous page tokens and the lastPage flag go
     * unchanged to the controller service, and limit falls back to 12 when the request omits it.
     */
    @DoGet("/admins/me/letters")
    public PaginationModel<AdminLetterResponse> adminsMeLettersGet(
        @AdminId long adminId,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "12") int limit) {
        // The page size is checked before any lookup, so the allowed range is whatever the
        // validator enforces.
        commonValidator.validatePageSize(limit);
        return letterControllerService.getAdminLetters(
            adminId,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    @DoPost("/admins/me/letters/{id}/read")
    public ResponseEntity accountMeLettersIdReadPost(
        @AdminId long adminId,
        @PathVariable long letterId) {
        // The id is checked before the update; the "letter" label names the value being checked.
        commonValidator.validateId("letter", letterId);
        letterService.updateAdminLetterByRead(adminId, letterId);
        return ResponseEntity.noContent();
    }

    @DoPost("/admins/me/letters/read")
    public ResponseEntity accountMeLettersReadPost(
        @AdminId long adminId,
        @RequestBody ReadLettersRequest request) {
        // The id collection from the JSON body is size-checked before the bulk update is issued.
        commonValidator.validateCollectionSize(
            "letterIds",
            request.getLetterIds()
        );
        letterService.updateAdminLettersByRead(adminId, request.getLetterIds());
        return ResponseEntity.noContent();
    }

    @DoDelete("/admins/me/letters")
    public ResponseEntity accountMeLettersDelete(
        @AdminId long adminId,
        @RequestParam("ids") Set<Long> ids) {
        // The same size check applies to the query-parameter ids; because they bind to a Set,
        // repeated ids collapse into one before deletion.
        commonValidator.validateCollectionSize(
            "letterIds",
            ids
        );
        letterService.deleteAdminLetters(adminId, ids);
        return ResponseEntity.noContent();
    }
}
