/*
 * REST endpoints for the caller's letters: an unread count, a token-paged list, marking one or
 * several letters as read, and deleting a set of them. Counts, read marks and deletion go through
 * WebLetterService, while the paged list is built by WebLetterControllerService.
 * WebCommonValidator checks the page size and the size of the delete id set before either service
 * is reached.
 */
package org.mideto.ezyplatform.web.controller.api;

import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoDelete;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestBody;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;

import java.util.Set;

import lombok.Setter;

import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.response.CountResponse;
import org.mideto.ezyplatform.web.annotation.UserId;
import org.mideto.ezyplatform.web.controller.service.WebLetterControllerService;
import org.mideto.ezyplatform.web.request.ReadLettersRequest;
import org.mideto.ezyplatform.web.response.LetterResponse;
import org.mideto.ezyplatform.web.service.WebLetterService;
import org.mideto.ezyplatform.web.validator.WebCommonValidator;

@Api
@Controller("/api/v1")
public class WebApiLetterController {

    @EzyAutoBind
    @Setter
    protected WebLetterService letterService;

    @EzyAutoBind
    @Setter
    protected WebLetterControllerService letterControllerService;

    @EzyAutoBind
    @Setter
    protected WebCommonValidator commonValidator;

    @DoGet("/account/letters/count")
    public CountResponse accountLettersCount(
        @UserId long userId
    ) {
        // Wraps the raw unread total in CountResponse so the client receives a JSON object rather
        // than a bare number.
        return new CountResponse(letterService.countUserUnreadLetters(userId));
    }

    @DoGet("/account/letters")
    public PaginationModel<LetterResponse> accountLettersGet(
        @UserId long userId,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "12") int limit
    ) {
        // Runs before the service call, so a limit it rejects (12 when the parameter is absent)
        // never reaches the pagination query.
        commonValidator.validatePageSize(limit);
        // Paging is token based: sortOrder, nextPageToken, prevPageToken and lastPage pass through
        // unchanged, and the service decides which page they select.
        return letterControllerService.getUserLetters(
            userId,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    @DoPost("/account/letters/{id}/read")
    public ResponseEntity accountLettersIdReadPost(
        @UserId long userId,
        @PathVariable long letterId
    ) {
        letterService.updateUserLetterByRead(userId, letterId);
        return ResponseEntity.noContent();
    }

    @DoPost("/account/letters/read")
    public ResponseEntity accountLettersReadPost(
        @UserId long userId,
        @RequestBody ReadLettersRequest request
    ) {
        // The letter ids come from the request body and are passed on as given, together with the
        // caller's user id.
        letterService.updateUserLettersByRead(userId, request.getLetterIds());
        return ResponseEntity.noContent();
    }

    @DoDelete("/account/letters")
    public ResponseEntity accountLettersDelete(
        @UserId long userId,
        @RequestParam("ids") Set<Long> ids
    ) {
        // The set is size-checked under the field name "letterIds" before any deletion; because it
        // is a Set, duplicate ids in the query are already collapsed to one.
        commonValidator.validateCollectionSize("letterIds", ids);
        letterService.deleteUserLetters(userId, ids);
        return ResponseEntity.noContent();
    }
}
