/*
 * Builds admin responses enriched with avatar media names, job titles and role membership. A
 * single admin is enriched with two direct lookups. A page of admins is enriched by collecting ids
 * once, registering both map loads with a reactive multi-call, blocking until both results are in,
 * and then mapping each item. A role page loads the admin-role records for one role and the page's
 * admin ids. Every path ends in the shared converter.
 */
package org.mideto.ezyplatform.admin.controller.decorator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyLists;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.event.AdminEventHandlerManager;
import org.mideto.ezyplatform.admin.response.AdminInfoResponse;
import org.mideto.ezyplatform.admin.response.AdminRoleMemberResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminMetaService;
import org.mideto.ezyplatform.admin.service.AdminAdminRoleService;
import org.mideto.ezyplatform.admin.service.AdminMediaService;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.AdminRoleModel;
import org.mideto.ezyplatform.model.MediaNameModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.rx.Reactive;
import org.mideto.ezyplatform.rx.RxValueMap;

@SuppressWarnings("MissingJavadoc")
@AllArgsConstructor
@EzySingleton
public class AdminAdminModelDecorator {

    private final AdminEventHandlerManager eventHandlerManager;
    private final AdminAdminMetaService adminMetaService;
    private final AdminAdminRoleService adminRoleService;
    private final AdminMediaService mediaService;
    private final AdminModelToResponseConverter modelToResponseConverter;

    /**
     * Makes one media lookup and one job-title lookup for this admin. The avatar id is passed even
     * when it is zero or negative, unlike the page path, which filters those out.
     */
    public AdminInfoResponse decorateToAdminInfoResponse(AdminModel admin) {
        return modelToResponseConverter.toResponse(
            admin,
            mediaService.getMediaNameById(admin.getAvatarImageId()),
            adminMetaService.getJobTitleByAdminId(admin.getId())
        );
    }

    public PaginationModel<AdminInfoResponse>
        decorateToAdminInfoResponsePagination(
            PaginationModel<AdminModel> pagination
        ) {
        List<AdminModel> models = pagination.getItems();
        // Avatar ids above zero form a set, so each media record is asked for once. Admin ids are
        // all kept in page order, duplicates included.
        Set<Long> mediaIds = models.stream()
            .map(AdminModel::getAvatarImageId)
            .filter(it -> it > 0)
            .collect(Collectors.toSet());
        List<Long> adminIds = EzyLists.newArrayList(
            models,
            AdminModel::getId
        );
        // Both map loads are registered under names, and blockingGet runs the mapping only once
        // both results are available. The method does not return until both services have
        // answered.
        return Reactive.multiple()
            .register(
                "mediaById",
                () -> mediaService.getMediaNameMapByIds(
                    mediaIds
                )
            )
            .register(
                "jobTitleByAdminId",
                () -> adminMetaService.getJobTitleMapByAdminIds(
                    adminIds
                )
            )
            .blockingGet(values -> {
                // The results come back as an untyped value map. The keys read here must match the
                // names registered above, and the casts must match what each service returns.
                RxValueMap map = (RxValueMap) values;
                Map<Long, MediaNameModel> mediaById =
                    (Map<Long, MediaNameModel>) map.get("mediaById");
                Map<Long, String> jobTitleByAdminId =
                    (Map<Long, String>) map.get("jobTitleByAdminId");
                // An admin with no avatar entry or no job-title entry gets null for that field
                // from the map lookups.
                return pagination.map(
                    it -> modelToResponseConverter.toResponse(
                        it,
                        mediaById.get(it.getAvatarImageId()),
                        jobTitleByAdminId.get(it.getId())
                    )
                );
            });
    }

    public PaginationModel<AdminRoleMemberResponse>
        decorateToRoleMemberResponsePagination(
            PaginationModel<AdminModel> pagination,
            long roleId
        ) {
        // Every admin id on the page is sent, with no positive-id filter.
        List<Long> adminIds = EzyLists.newArrayList(
            pagination.getItems(),
            AdminModel::getId
        );
        // Role records are fetched for this role alone and keyed by admin id, so each admin is
        // matched to its membership in that role. An admin with no record gets null.
        Map<Long, AdminRoleModel> adminRoleMap = adminRoleService
            .getAdminRoleMapByRoleIdAndAdminIds(
                roleId,
                adminIds
            );
        return pagination.map(
            it -> modelToResponseConverter.toAdminRoleMemberResponse(
                it,
                adminRoleMap.get(it.getId())
            )
        );
    }
}
