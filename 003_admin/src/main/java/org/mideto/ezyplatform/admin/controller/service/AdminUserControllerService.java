/*
 * Serves the admin's user lists. It looks users up by id, pages users by a keyword and filter,
 * pages the members of a role, and pages role names. Both user pagings go through
 * getUserPagination, which runs the shared sort-order fetcher once for an exact keyword and again
 * for a prefix when the first run finds nothing. The decorator or the model converter then shapes
 * the responses.
 */
package org.mideto.ezyplatform.admin.controller.service;

import static org.mideto.ezyplatform.constant.CommonConstants.NULL_STRING;
import static org.mideto.ezyplatform.pagination.PaginationModelFetchers.getPaginationModelBySortOrder;
import static org.mideto.ezyplatform.util.StringConverters.trimOrNull;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.decorator.AdminUserModelDecorator;
import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.pagination.AdminUserFilter;
import org.mideto.ezyplatform.admin.pagination.AdminUserPaginationParameterConverter;
import org.mideto.ezyplatform.admin.pagination.AdminUserRoleNamePaginationParameterConverter;
import org.mideto.ezyplatform.admin.response.UserResponse;
import org.mideto.ezyplatform.admin.response.UserRoleMemberResponse;
import org.mideto.ezyplatform.admin.response.UserRoleResponse;
import org.mideto.ezyplatform.admin.service.AdminPaginationUserRoleNameService;
import org.mideto.ezyplatform.admin.service.AdminPaginationUserService;
import org.mideto.ezyplatform.admin.service.AdminUserService;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.pagination.DefaultUserRoleNameFilter;

@AllArgsConstructor
@Service
public class AdminUserControllerService {

    private final AdminUserService userService;
    private final AdminPaginationUserService paginationUserService;
    private final AdminPaginationUserRoleNameService paginationUserRoleNameService;
    private final AdminUserModelDecorator userModelDecorator;
    private final AdminUserPaginationParameterConverter userPaginationParameterConverter;
    private final AdminUserRoleNamePaginationParameterConverter
        userRoleNamePaginationParameterConverter;
    private final AdminModelToResponseConverter modelToResponseConverter;

    /**
     * The users found, in the order of the ids; unknown ids are left out.
     */
    public List<UserResponse> getUserListByIds(List<Long> userIds) {
        // One lookup fetches every user, and the map is only used to find each id's user; the
        // order comes from userIds.
        Map<Long, UserModel> userById = userService.getUserMapByIds(userIds);
        // distinct drops repeated ids, so [3, 1, 3, 9] with 9 unknown gives the users 3 and 1 in
        // that order.
        return userModelDecorator.decorateToUserResponses(
            userIds.stream()
                .distinct()
                .map(userById::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList())
        );
    }

    public PaginationModel<UserResponse> getUserResponsePagination(
        String keyword,
        AdminUserFilter.Builder filterBuilder,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // Shares getUserPagination with the role member list; only the decorating step differs.
        return userModelDecorator.decorateToUserResponsePagination(
            getUserPagination(
                keyword,
                filterBuilder,
                sortOrder,
                nextPageToken,
                prevPageToken,
                lastPage,
                limit
            )
        );
    }

    /**
     * The members are the users the filter builder keeps (it holds the role id); roleId gives
     * each member the time the role was granted.
     */
    public PaginationModel<UserRoleMemberResponse> getUserRoleMemberPagination(
        long roleId,
        String keyword,
        AdminUserFilter.Builder filterBuilder,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // Paged exactly as in getUserResponsePagination, keyword fallback included.
        PaginationModel<UserModel> pagination = getUserPagination(
            keyword,
            filterBuilder,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
        return userModelDecorator.decorateToUserRoleMemberResponsePagination(pagination, roleId);
    }

    public PaginationModel<UserRoleResponse> getUserRoleResponsePagination(
        DefaultUserRoleNameFilter filter,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // Role names take a ready filter and no keyword, and each item becomes a response through
        // the model converter rather than a decorator.
        return getPaginationModelBySortOrder(
            paginationUserRoleNameService,
            userRoleNamePaginationParameterConverter,
            filter,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        ).map(modelToResponseConverter::toUserRoleResponse);
    }

    /**
     * As for admins: a null or blank keyword pages on the filter alone; else the users whose
     * username, email or phone is the keyword, and only when there are none, the users whose
     * username, display name or email starts with it.
     */
    private PaginationModel<UserModel> getUserPagination(
        String keyword,
        AdminUserFilter.Builder filterBuilder,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // Trimmed once so both queries use the same keyword, e.g. "  bob " becomes "bob".
        String trimmedKeyword = trimOrNull(keyword);
        if (trimmedKeyword != null) {
            // The builder is changed in place, so the caller's builder keeps this keyword after
            // the call.
            filterBuilder.uniqueKeyword(trimmedKeyword);
        }
        PaginationModel<UserModel> pagination = getPaginationModelBySortOrder(
            paginationUserService,
            userPaginationParameterConverter,
            filterBuilder.build(),
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
        // Only the first query's count decides: if it finds any user, that page is returned as is,
        // even when other users share the prefix.
        if (trimmedKeyword != null && pagination.getCount() == 0) {
            // The same builder is reused, so its other filters stay, while uniqueKeyword is reset
            // to NULL_STRING before the prefix is set; with keyword "al" and no user exactly "al",
            // users such as "alice" come back. The page tokens and limit are reused unchanged.
            pagination = getPaginationModelBySortOrder(
                paginationUserService,
                userPaginationParameterConverter,
                filterBuilder
                    .uniqueKeyword(NULL_STRING)
                    .keywordPrefix(trimmedKeyword)
                    .build(),
                sortOrder,
                nextPageToken,
                prevPageToken,
                lastPage,
                limit
            );
        }
        // Either the exact-match page or, when that was empty, the prefix page.
        return pagination;
    }
}
