/*
 * Answers admin and admin-role queries: single admin info, paged admin lists, paged role members,
 * and paged roles visible to a given admin. Each paged method goes through the shared sort-order
 * fetcher with a filter built from the caller's builder. The page is then mapped by the admin
 * decorator or the response converter. Both admin-list methods share the keyword search in
 * getAdminPagination, so a change to its exact-then-prefix logic affects both. Builders are
 * modified in place before they are built, so a builder reused after a call keeps the settings
 * this class added.
 */
package org.mideto.ezyplatform.admin.controller.service;

import static org.mideto.ezyplatform.constant.CommonConstants.NULL_STRING;
import static org.mideto.ezyplatform.pagination.PaginationModelFetchers.getPaginationModelBySortOrder;
import static org.mideto.ezyplatform.util.StringConverters.trimOrNull;

import com.tvd12.ezyfox.io.EzyLists;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.controller.decorator.AdminAdminModelDecorator;
import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.pagination.AdminAdminFilter;
import org.mideto.ezyplatform.admin.pagination.AdminAdminPaginationParameterConverter;
import org.mideto.ezyplatform.admin.pagination.AdminAdminRoleNamePaginationParameterConverter;
import org.mideto.ezyplatform.admin.response.AdminInfoResponse;
import org.mideto.ezyplatform.admin.response.AdminRoleMemberResponse;
import org.mideto.ezyplatform.admin.response.AdminRoleResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminPaginationAdminRoleNameService;
import org.mideto.ezyplatform.admin.service.AdminPaginationAdminService;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.AdminRoleNameModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.pagination.DefaultAdminFilter;
import org.mideto.ezyplatform.pagination.DefaultAdminRoleNameFilter;

@AllArgsConstructor
@Service
public class AdminAdminControllerService {

    private final AdminAdminRoleService adminRoleService;
    private final AdminPaginationAdminService paginationAdminService;
    private final AdminPaginationAdminRoleNameService paginationAdminRoleNameService;
    private final AdminAdminModelDecorator adminModelDecorator;
    private final AdminAdminPaginationParameterConverter adminPaginationParameterConverter;
    private final AdminModelToResponseConverter modelToResponseConverter;
    private final AdminAdminRoleNamePaginationParameterConverter
        adminRoleNamePaginationParameterConverter;

    public AdminInfoResponse getAdminInfo(AdminModel admin) {
        return adminModelDecorator.decorateToAdminInfoResponse(admin);
    }

    public PaginationModel<AdminInfoResponse> getAdminInfoPagination(
        String keyword,
        DefaultAdminFilter.Builder<?> filterBuilder,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        PaginationModel<AdminModel> pagination = getAdminPagination(
            keyword,
            filterBuilder,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
        return adminModelDecorator.decorateToAdminInfoResponsePagination(pagination);
    }

    public PaginationModel<AdminRoleMemberResponse> getAdminRoleMemberPagination(
        long roleId,
        String keyword,
        AdminAdminFilter.Builder filterBuilder,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        PaginationModel<AdminModel> pagination = getAdminPagination(
            keyword,
            filterBuilder,
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
        // The role id does not narrow the admin query here; only the decorator receives it. Any
        // role restriction on which admins are listed therefore has to be carried by
        // filterBuilder.
        return adminModelDecorator.decorateToRoleMemberResponsePagination(pagination, roleId);
    }

    public PaginationModel<AdminRoleResponse> getVisibleAdminRolePagination(
        long adminId,
        DefaultAdminRoleNameFilter.Builder<?> filterBuilder,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        // Limits the page to roles whose priority is greater than or equal to the value returned
        // for this admin. For example, a minimum of 3 excludes roles with priority 1 or 2. The
        // caller's builder is changed by this call.
        filterBuilder.priorityGte(adminRoleService.getMinAdminRolePriority(adminId));
        PaginationModel<AdminRoleNameModel> pagination = getPaginationModelBySortOrder(
            paginationAdminRoleNameService,
            adminRoleNamePaginationParameterConverter,
            filterBuilder.build(),
            sortOrder,
            nextPageToken,
            prevPageToken,
            lastPage,
            limit
        );
        // Admin counts are fetched in one batch for the role ids on this page. Each role response
        // then takes its count from that map instead of issuing its own query.
        List<Long> roleIds = EzyLists.newArrayList(
            pagination.getItems(),
            AdminRoleNameModel::getId
        );
        Map<Long, Long> adminCounts = adminRoleService.countRoleAdmins(roleIds);
        return pagination.map(it -> modelToResponseConverter.toAdminRoleResponse(it, adminCounts));
    }

    /**
     * A keyword that trims to null skips all keyword handling and runs a single query with the
     * builder's filter alone. Otherwise an exact uniqueKeyword query runs first. If its count is
     * zero, the same builder is rebuilt with uniqueKeyword set to NULL_STRING and keywordPrefix
     * set, so the second query drops the exact-match condition. Example: " ali " becomes "ali". If
     * no exact match exists, the prefix query on "ali" is returned even when it is also empty.
     */
    public PaginationModel<AdminModel> getAdminPagination(
        String keyword,
        DefaultAdminFilter.Builder<?> filterBuilder,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        String trimmedKeyword = trimOrNull(keyword);
        PaginationModel<AdminModel> pagination;
        if (trimmedKeyword == null) {
            // Here the builder receives no keyword settings at all.
            pagination = getPaginationModelBySortOrder(
                paginationAdminService,
                adminPaginationParameterConverter,
                filterBuilder.build(),
                sortOrder,
                nextPageToken,
                prevPageToken,
                lastPage,
                limit
            );
        } else {
            pagination = getPaginationModelBySortOrder(
                paginationAdminService,
                adminPaginationParameterConverter,
                filterBuilder.uniqueKeyword(trimmedKeyword).build(),
                sortOrder,
                nextPageToken,
                prevPageToken,
                lastPage,
                limit
            );
            // no exact match: fall back to a prefix search
            if (pagination.getCount() == 0) {
                pagination = getPaginationModelBySortOrder(
                    paginationAdminService,
                    adminPaginationParameterConverter,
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
        }
        return pagination;
    }
}
