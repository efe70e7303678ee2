/*
 * Serves three authenticated GET endpoints that return one page of admin activity history. They
 * differ only in where the admin id comes from: a query parameter, the @AdminId-injected caller,
 * or the URL path. Each forwards its arguments unchanged to one private helper. The helper checks
 * the page size, turns the Long created-at parameters into a time range using the injected clock,
 * normalizes the text and URI filters into an AdminActivityFilter, and hands that filter to the
 * controller service along with the sort and cursor parameters. Only the query-parameter and path
 * variants carry the admin_management feature annotation.
 */
package org.mideto.ezyplatform.admin.controller.api;

import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.PathVariable;
import com.tvd12.ezyhttp.server.core.annotation.RequestParam;

import java.time.LocalDateTime;
import java.util.Collection;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.service.AdminActivityHistoryControllerService;
import org.mideto.ezyplatform.admin.pagination.AdminActivityFilter;
import org.mideto.ezyplatform.admin.response.AdminActivityHistoryResponse;
import org.mideto.ezyplatform.admin.validator.AdminCommonValidator;
import org.mideto.ezyplatform.annotation.AdminId;
import org.mideto.ezyplatform.model.LocalDateTimeRangeModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.time.ClockProxy;
import org.mideto.ezyplatform.util.CollectionFunctions;
import org.mideto.ezyplatform.util.StringConverters;

@Api
@Authenticated
@AllArgsConstructor
@Controller("/api/v1")
public class AdminApiAdminActivitiesController {

    /**
     * Not used directly here; it is passed into LocalDateTimeRangeModel.parseTimestamps so the
     * range parsing can rely on it.
     */
    private final ClockProxy clock;
    private final AdminActivityHistoryControllerService activityHistoryControllerService;
    /**
     * Used only to check the requested page size before any other work happens.
     */
    private final AdminCommonValidator commonValidator;

    /**
     * The admin id is a boxed Long taken from the query string, so it can be null when the
     * parameter is absent. It reaches the filter's adminId as is, with no check.
     */
    @EzyFeature("admin_management")
    @DoGet("/admins/activities")
    public PaginationModel<AdminActivityHistoryResponse> adminsActivities(
        @RequestParam("adminId") Long adminId,
        @RequestParam("method") String method,
        @RequestParam("urisExclusive") Collection<String> urisExclusive,
        @RequestParam("uriType") String uriType,
        @RequestParam("keyword") String keyword,
        @RequestParam("createdAtStartInclusive") Long createdAtStartInclusive,
        @RequestParam("createdAtEndExclusive") Long createdAtEndExclusive,
        @RequestParam("createdAtEndInclusive") Long createdAtEndInclusive,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "12") int limit
    ) {
        return getAdminActivityPagination(
            adminId,
            method,
            urisExclusive,
            uriType,
            keyword,
            createdAtStartInclusive,
            createdAtEndExclusive,
            createdAtEndInclusive,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    @DoGet("/admins/me/activities")
    public PaginationModel<AdminActivityHistoryResponse> adminsMeActivities(
        @AdminId long adminId,
        @RequestParam("method") String method,
        @RequestParam("urisExclusive") Collection<String> urisExclusive,
        @RequestParam("uriType") String uriType,
        @RequestParam("keyword") String keyword,
        @RequestParam("createdAtStartInclusive") Long createdAtStartInclusive,
        @RequestParam("createdAtEndExclusive") Long createdAtEndExclusive,
        @RequestParam("createdAtEndInclusive") Long createdAtEndInclusive,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "12") int limit
    ) {
        return getAdminActivityPagination(
            adminId,
            method,
            urisExclusive,
            uriType,
            keyword,
            createdAtStartInclusive,
            createdAtEndExclusive,
            createdAtEndInclusive,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    /**
     * The admin id is taken from the {adminId} path segment as a primitive long. It is then
     * autoboxed into the helper's Long parameter.
     */
    @EzyFeature("admin_management")
    @DoGet("/admins/{adminId}/activities")
    public PaginationModel<AdminActivityHistoryResponse> adminsAdminIdActivities(
        @PathVariable long adminId,
        @RequestParam("method") String method,
        @RequestParam("urisExclusive") Collection<String> urisExclusive,
        @RequestParam("uriType") String uriType,
        @RequestParam("keyword") String keyword,
        @RequestParam("createdAtStartInclusive") Long createdAtStartInclusive,
        @RequestParam("createdAtEndExclusive") Long createdAtEndExclusive,
        @RequestParam("createdAtEndInclusive") Long createdAtEndInclusive,
        @RequestParam("sortOrder") String sortOrder,
        @RequestParam("nextPageToken") String nextPageToken,
        @RequestParam("prevPageToken") String prevPageToken,
        @RequestParam("lastPage") boolean lastPage,
        @RequestParam(value = "limit", defaultValue = "12") int limit
    ) {
        return getAdminActivityPagination(
            adminId,
            method,
            urisExclusive,
            uriType,
            keyword,
            createdAtStartInclusive,
            createdAtEndExclusive,
            createdAtEndInclusive,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }

    /**
     * Common path for all three endpoints. It builds the filter, then delegates paging, sorting
     * and token handling to the controller service.
     */
    private PaginationModel<AdminActivityHistoryResponse> getAdminActivityPagination(
        Long adminId,
        String method,
        Collection<String> urisExclusive,
        String uriType,
        String keyword,
        Long createdAtStartInclusive,
        Long createdAtEndExclusive,
        Long createdAtEndInclusive,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // The check runs first, so a rejected limit stops the request before any timestamp parsing
        // or service call.
        commonValidator.validatePageSize(limit);
        LocalDateTimeRangeModel createdAtTimeRangeModel;
        LocalDateTime createdAtEndExclusiveValue = null;
        LocalDateTime createdAtEndInclusiveValue = null;
        // An exclusive end takes priority over an inclusive one. For example, with
        // createdAtEndExclusive=200 and createdAtEndInclusive=100, the range is parsed from the
        // start and 200, createdAtEndExclusiveValue gets that end, and the inclusive value is
        // ignored and stays null. Because of this, at most one of the two end fields in the filter
        // is set.
        if (createdAtEndExclusive != null) {
            createdAtTimeRangeModel = LocalDateTimeRangeModel.parseTimestamps(
                clock,
                createdAtStartInclusive,
                createdAtEndExclusive
            );
            createdAtEndExclusiveValue = createdAtTimeRangeModel.getEnd();
        } else {
            // Reached when no exclusive end is given. The inclusive end, which may also be null,
            // is parsed together with the start, and its result fills only the inclusive end
            // field.
            createdAtTimeRangeModel = LocalDateTimeRangeModel.parseTimestamps(
                clock,
                createdAtStartInclusive,
                createdAtEndInclusive
            );
            createdAtEndInclusiveValue = createdAtTimeRangeModel.getEnd();
        }
        // The start always comes from whichever range model was parsed above. The method, uriType
        // and keyword strings go through trimOrNull, and the URI exclusion collection goes through
        // toNullIfEmpty, before they are stored in the filter.
        AdminActivityFilter filter = AdminActivityFilter.builder()
            .adminId(adminId)
            .method(StringConverters.trimOrNull(method))
            .urisExclusive(CollectionFunctions.toNullIfEmpty(urisExclusive))
            .uriType(StringConverters.trimOrNull(uriType))
            .keyword(StringConverters.trimOrNull(keyword))
            .createdAtStartInclusive(createdAtTimeRangeModel.getStart())
            .createdAtEndExclusive(createdAtEndExclusiveValue)
            .createdAtEndInclusive(createdAtEndInclusiveValue)
            .build();

        // Sort order, both page tokens, lastPage and limit are not part of the filter. They are
        // passed separately, so the service controls how pages are chosen and ordered.
        return activityHistoryControllerService.getAdminActivityPagination(
            filter,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
    }
}
