/*
 * Builds user responses with avatar media names, for a plain list or a page, and user role-member
 * responses for one role. The list and page paths share the same steps: collect positive avatar
 * ids into a set, load the media names in one call, and convert each user with its media entry.
 * The role path loads the user-role records for one role and the page's user ids, then pairs each
 * user with its record.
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
import org.mideto.ezyplatform.admin.response.UserResponse;
import org.mideto.ezyplatform.admin.response.UserRoleMemberResponse;
import org.mideto.ezyplatform.admin.service.AdminMediaService;
import org.mideto.ezyplatform.admin.service.AdminUserRoleService;
import org.mideto.ezyplatform.model.MediaNameModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.model.UserRoleModel;

@SuppressWarnings("MissingJavadoc")
@AllArgsConstructor
@EzySingleton
public class AdminUserModelDecorator {

    private final AdminMediaService mediaService;
    private final AdminUserRoleService userRoleService;
    private final AdminModelToResponseConverter modelToResponseConverter;

    public List<UserResponse> decorateToUserResponses(List<UserModel> models) {
        // Only positive avatar ids are queried, each once. A user with no avatar, or whose media
        // is missing, gets null media.
        Set<Long> mediaIds = models.stream()
            .map(UserModel::getAvatarImageId)
            .filter(it -> it > 0)
            .collect(Collectors.toSet());
        Map<Long, MediaNameModel> mediaById =
            mediaService.getMediaNameMapByIds(mediaIds);
        // The output holds one response per model, built in input order.
        return EzyLists.newArrayList(models, it -> modelToResponseConverter.toResponse(
            it,
            mediaById.get(it.getAvatarImageId())
        ));
    }

    public PaginationModel<UserResponse> decorateToUserResponsePagination(
        PaginationModel<UserModel> pagination
    ) {
        List<UserModel> models = pagination.getItems();
        // Same lookup as the list method, applied to the page's items.
        Set<Long> mediaIds = models.stream()
            .map(UserModel::getAvatarImageId)
            .filter(it -> it > 0)
            .collect(Collectors.toSet());
        Map<Long, MediaNameModel> mediaById =
            mediaService.getMediaNameMapByIds(mediaIds);
        return pagination.map(it -> modelToResponseConverter.toResponse(
            it,
            mediaById.get(it.getAvatarImageId())
        ));
    }

    public PaginationModel<UserRoleMemberResponse>
        decorateToUserRoleMemberResponsePagination(
            PaginationModel<UserModel> pagination,
            long roleId
        ) {
        // All user ids on the page are sent, with no positive-id filter.
        List<Long> userIds = EzyLists.newArrayList(
            pagination.getItems(),
            UserModel::getId
        );
        // Records are keyed by user id, so a user with no record for this role gets null.
        Map<Long, UserRoleModel> userRoleMap = userRoleService
            .getUserRoleMapByRoleIdAndUserIds(
                roleId,
                userIds
            );
        return pagination.map(
            it -> modelToResponseConverter.toUserRoleMemberResponse(
                it,
                userRoleMap.get(it.getId())
            )
        );
    }
}
