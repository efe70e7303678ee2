/*
 * Enriches media records with owner names and, for a single item, its duration. The details path
 * registers three lookups with a reactive multi-call and blocks until all have finished: the owner
 * admin, the owner user and the duration in minutes. The page path collects positive owner ids
 * into sets, loads the admin and user name maps the same way, and then maps each item. All results
 * go through the shared converter.
 */
package org.mideto.ezyplatform.admin.controller.decorator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.response.AdminMediaDetailsResponse;
import org.mideto.ezyplatform.admin.response.AdminMediaResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.service.AdminMediaService;
import org.mideto.ezyplatform.admin.service.AdminUserService;
import org.mideto.ezyplatform.model.AdminNameModel;
import org.mideto.ezyplatform.model.MediaDetailsModel;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.model.UserNameModel;
import org.mideto.ezyplatform.rx.Reactive;
import org.mideto.ezyplatform.rx.RxValueMap;

@SuppressWarnings("MissingJavadoc")
@AllArgsConstructor
@EzySingleton
public class AdminMediaModelDecorator {

    private final AdminAdminService adminService;
    private final AdminMediaService mediaService;
    private final AdminUserService userService;
    private final AdminModelToResponseConverter modelToResponseConverter;

    /**
     * The owner ids are passed unfiltered, even when zero, so the services decide what a missing
     * owner returns.
     */
    public AdminMediaDetailsResponse decorate(MediaDetailsModel model) {
        long mediaId = model.getId();
        return Reactive.multiple()
            .register(
                "ownerAdmin",
                () -> adminService.getAdminNameById(
                    model.getOwnerAdminId()
                )
            )
            .register(
                "ownerUser",
                () -> userService.getUsernameById(
                    model.getOwnerUserId()
                )
            )
            .register(
                "duration",
                () -> mediaService.getMediaDurationInMinutes(
                    mediaId
                )
            )
            .blockingGet(values -> {
                // Each result is cast to the type its service returns. The keys and casts here
                // must match the registrations above.
                RxValueMap map = (RxValueMap) values;
                return modelToResponseConverter.toResponse(
                    model,
                    (AdminNameModel) map.get("ownerAdmin"),
                    (UserNameModel) map.get("ownerUser"),
                    (BigDecimal) map.get("duration")
                );
            });
    }

    public PaginationModel<AdminMediaResponse>
        decorateToAdminMediaPaginationResponse(
            long adminId,
            PaginationModel<MediaModel> pagination
        ) {
        List<MediaModel> models = pagination.getItems();
        // Owner admin ids and owner user ids are gathered separately, keeping only positive ids.
        // Duplicates collapse, so ten files owned by admin 3 trigger a single lookup for id 3.
        Set<Long> adminIds = models.stream()
            .map(MediaModel::getOwnerAdminId)
            .filter(it -> it > 0)
            .collect(Collectors.toSet());
        Set<Long> userIds = models.stream()
            .map(MediaModel::getOwnerUserId)
            .filter(it -> it > 0)
            .collect(Collectors.toSet());
        return (PaginationModel<AdminMediaResponse>)
            Reactive.multiple()
                .register(
                    "adminById",
                    () -> adminService.getAdminNameMapByIds(
                        adminIds
                    )
                )
                .register(
                    "userById",
                    () -> userService.getUsernameMapByIds(
                        userIds
                    )
                )
                .blockingGet(values -> {
                    RxValueMap map = (RxValueMap) values;
                    Map<Long, AdminNameModel> adminById =
                        (Map<Long, AdminNameModel>) map.get("adminById");
                    Map<Long, UserNameModel> userById =
                        (Map<Long, UserNameModel>) map.get("userById");
                    // An item whose owner id is zero or unknown gets null for that owner from the
                    // map lookup.
                    return pagination.map(it -> {
                        long ownerAdminId = it.getOwnerAdminId();
                        long ownerUserId = it.getOwnerUserId();
                        return modelToResponseConverter.toAdminMediaResponse(
                            it,
                            adminById.get(ownerAdminId),
                            userById.get(ownerUserId)
                        );
                    });
                });
    }
}
