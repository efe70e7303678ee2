/*
 * Turns admin-side domain objects (modules, menus, settings, admins, users, media, letters,
 * notifications, activity history, role names and role memberships) into response objects through
 * their builders. Most methods copy fields one to one. A few derive values: masking password
 * settings, dropping hidden menu items, defaulting role admin counts to zero, and picking a
 * timestamp when one input is null. Data that the models do not hold, such as avatars, owner
 * names, job titles, descriptions and counts, arrives as parameters, so callers look it up before
 * calling. The class declares no fields, and many methods are `toResponse` overloads chosen by
 * argument types.
 */
package org.mideto.ezyplatform.admin.converter;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyLists;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.admin.data.Menu;
import org.mideto.ezyplatform.admin.data.MenuItem;
import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.admin.model.AdminActivityHistoryModel;
import org.mideto.ezyplatform.admin.model.SettingModel;
import org.mideto.ezyplatform.admin.response.AddAdminResponse;
import org.mideto.ezyplatform.admin.response.AddUserResponse;
import org.mideto.ezyplatform.admin.response.AdminAccessTokenResponse;
import org.mideto.ezyplatform.admin.response.AdminActivityHistoryResponse;
import org.mideto.ezyplatform.admin.response.AdminInfoResponse;
import org.mideto.ezyplatform.admin.response.AdminLetterResponse;
import org.mideto.ezyplatform.admin.response.AdminMediaDetailsResponse;
import org.mideto.ezyplatform.admin.response.AdminMediaResponse;
import org.mideto.ezyplatform.admin.response.AdminNameResponse;
import org.mideto.ezyplatform.admin.response.AdminNotificationResponse;
import org.mideto.ezyplatform.admin.response.AdminRoleMemberResponse;
import org.mideto.ezyplatform.admin.response.AdminRoleResponse;
import org.mideto.ezyplatform.admin.response.MenuItemResponse;
import org.mideto.ezyplatform.admin.response.MenuResponse;
import org.mideto.ezyplatform.admin.response.ModuleDetailsResponse;
import org.mideto.ezyplatform.admin.response.SettingResponse;
import org.mideto.ezyplatform.admin.response.UserResponse;
import org.mideto.ezyplatform.admin.response.UserRoleMemberResponse;
import org.mideto.ezyplatform.admin.response.UserRoleResponse;
import org.mideto.ezyplatform.converter.HttpModelToResponseConverter;
import org.mideto.ezyplatform.entity.DataType;
import org.mideto.ezyplatform.model.AdminAccessTokenModel;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.AdminNameModel;
import org.mideto.ezyplatform.model.AdminRoleModel;
import org.mideto.ezyplatform.model.AdminRoleNameModel;
import org.mideto.ezyplatform.model.LetterReceiverModel;
import org.mideto.ezyplatform.model.MediaDetailsModel;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.model.MediaNameModel;
import org.mideto.ezyplatform.model.NotificationReceiverModel;
import org.mideto.ezyplatform.model.SimpleLetterModel;
import org.mideto.ezyplatform.model.SimpleNotificationModel;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.model.UserNameModel;
import org.mideto.ezyplatform.model.UserRoleModel;
import org.mideto.ezyplatform.model.UserRoleNameModel;

/**
 * Registered as a singleton through the EzyFox bean annotation, so one shared instance serves
 * every caller. The class declares no state of its own.
 */
@EzySingleton
public class AdminModelToResponseConverter
    extends HttpModelToResponseConverter {

    /**
     * Combines the module's own metadata with values passed in separately: description, settings
     * text, the SQL-script flag, and the last update. The menu goes through `toResponse(Menu)` and
     * `updatedBy` through `toNameResponse`, and both pass null through. An explicit `updatedAt`
     * wins over the module's stored time. For example, `updatedAt` 500 with a module time of 200
     * gives 500, while a null `updatedAt` gives 200.
     */
    public ModuleDetailsResponse toResponse(
        Module module,
        boolean containsSqlScripts,
        Menu menu,
        String description,
        String settings,
        Long updatedAt,
        AdminModel updatedBy
    ) {
        return ModuleDetailsResponse.builder()
            .typeName(module.getTypeName())
            .name(module.getName())
            .packageName(module.getPackageName())
            .version(module.getVersion())
            .projectName(module.getProjectName())
            .authorName(module.getAuthorName())
            .authorUrl(module.getAuthorUrl())
            .description(description)
            .containsSqlScripts(containsSqlScripts)
            .settings(settings)
            .zoneName(module.getZoneName())
            .priority(module.getPriority())
            .entryLoader(module.getEntryLoader())
            .configFile(module.getConfigFile())
            .listenEvents(module.getListenEvents())
            .menu(toResponse(menu))
            .active(module.isActive())
            .dependencies(module.getDependencies())
            .updatedBy(toNameResponse(updatedBy))
            .lastUpdated(
                updatedAt != null ? updatedAt : module.getLastUpdated()
            )
            .build();
    }

    /**
     * A null menu gives a null response, so a module without a menu gets a null `menu` field and
     * not an empty one. Items whose `isVisible` is false are dropped. The rest keep their order
     * and are collected into a new list.
     */
    public MenuResponse toResponse(Menu model) {
        if (model == null) {
            return null;
        }
        return MenuResponse.builder()
            .name(model.getName())
            .url(model.getUri())
            .menuItems(
                model.getItems().stream()
                    .filter(MenuItem::isVisible)
                    .map(this::toResponse)
                    .collect(Collectors.toList())
            )
            .build();
    }

    /**
     * Copies only the name and the uri, which becomes `url`. Visibility is not carried over,
     * because `toResponse(Menu)` has already filtered on it.
     */
    public MenuItemResponse toResponse(MenuItem model) {
        return MenuItemResponse.builder()
            .name(model.getName())
            .url(model.getUri())
            .build();
    }

    /**
     * When the setting's data type matches PASSWORD, the value is replaced by a fixed run of
     * asterisks. The stored secret is not sent, and its length is not revealed. Any other data
     * type sends the real value. `dataType` is still included, so the client can tell that a value
     * was masked.
     */
    public SettingResponse toResponse(SettingModel model) {
        return SettingResponse.builder()
            .id(model.getId())
            .name(model.getName())
            .value(DataType.PASSWORD.equalsValue(model.getDataType())
                ? "************"
                : model.getValue())
            .dataType(model.getDataType())
            .createdAt(model.getCreatedAt())
            .updatedAt(model.getUpdatedAt())
            .build();
    }

    /**
     * The avatar and job title come from the caller and are not read from the admin model. The
     * other fields are copied from the model as they are.
     */
    public AdminInfoResponse toResponse(
        AdminModel model,
        MediaNameModel avatar,
        String jobTitle
    ) {
        return AdminInfoResponse.builder()
            .id(model.getId())
            .uuid(model.getUuid())
            .username(model.getUsername())
            .avatar(avatar)
            .email(model.getEmail())
            .phone(model.getPhone())
            .jobTitle(jobTitle)
            .url(model.getUrl())
            .displayName(model.getDisplayName())
            .status(model.getStatus())
            .createdAt(model.getCreatedAt())
            .updatedAt(model.getUpdatedAt())
            .build();
    }

    /**
     * Returns null for a null token model, so callers can pass an optional token straight through.
     * The response field `expiredAt` takes the model's timestamp form of the expiry.
     */
    public AdminAccessTokenResponse toResponse(
        AdminAccessTokenModel model
    ) {
        if (model == null) {
            return null;
        }
        return AdminAccessTokenResponse.builder()
            .accessToken(model.getAccessToken())
            .renewalCount(model.getRenewalCount())
            .status(model.getStatus())
            .expiredAt(model.getExpiredAtTimestamp())
            .build();
    }

    /**
     * The avatar name is supplied by the caller. The raw avatar and cover image ids are also
     * copied, so the response carries both the resolved avatar and the ids.
     */
    public UserResponse toResponse(
        UserModel model,
        MediaNameModel avatar
    ) {
        return UserResponse.builder()
            .id(model.getId())
            .uuid(model.getUuid())
            .username(model.getUsername())
            .displayName(model.getDisplayName())
            .avatar(avatar)
            .email(model.getEmail())
            .phone(model.getPhone())
            .url(model.getUrl())
            .avatarImageId(model.getAvatarImageId())
            .coverImageId(model.getCoverImageId())
            .status(model.getStatus())
            .createdAt(model.getCreatedAt())
            .updatedAt(model.getUpdatedAt())
            .build();
    }

    /**
     * Builds the detailed media view. The owner admin, owner user and duration in minutes are
     * computed by the caller and copied as given. The access flags (public, owner only, payment
     * required) are copied from the model unchanged.
     */
    public AdminMediaDetailsResponse toResponse(
        MediaDetailsModel model,
        AdminNameModel ownerAdmin,
        UserNameModel ownerUser,
        BigDecimal durationInMinutes
    ) {
        return AdminMediaDetailsResponse.builder()
            .size(model.getSize())
            .width(model.getWidth())
            .height(model.getHeight())
            .id(model.getId())
            .name(model.getName())
            .originalName(model.getOriginalName())
            .groupName(model.getGroupName())
            .originalSizeFileName(model.getOriginalSizeFileName())
            .url(model.getUrl())
            .uploadFrom(model.getUploadFrom())
            .type(model.getType())
            .mimeType(model.getMimeType())
            .ownerAdmin(ownerAdmin)
            .ownerUser(ownerUser)
            .title(model.getTitle())
            .caption(model.getCaption())
            .alternativeText(model.getAlternativeText())
            .description(model.getDescription())
            .durationInMinutes(durationInMinutes)
            .publicMedia(model.isPublicMedia())
            .accessToOwnerOnly(model.isAccessToOwnerOnly())
            .paymentRequired(model.isPaymentRequired())
            .status(model.getStatus())
            .createdAt(model.getCreatedAt())
            .build();
    }

    /**
     * Merges one letter with one receiver row. `id`, content and `status` describe the letter.
     * `letterReceiverId`, levels, `receiveStatus` and the sent, received and read times come from
     * the receiver, so the same letter can show a different delivery state for each recipient. The
     * sender names are supplied by the caller.
     */
    public AdminLetterResponse toResponse(
        SimpleLetterModel letter,
        LetterReceiverModel letterReceiver,
        AdminNameModel fromAdmin,
        UserNameModel fromUser
    ) {
        return AdminLetterResponse.builder()
            .id(letter.getId())
            .type(letter.getType())
            .title(letter.getTitle())
            .content(letter.getContent())
            .contentType(letter.getContentType())
            .fromAdmin(fromAdmin)
            .fromUser(fromUser)
            .status(letter.getStatus())
            .parentId(letter.getParentId())
            .letterReceiverId(letterReceiver.getId())
            .notificationReceiverId(
                letterReceiver.getNotificationReceiverId()
            )
            .confidenceLevel(letterReceiver.getConfidenceLevel())
            .importantLevel(letterReceiver.getImportantLevel())
            .receiveStatus(letterReceiver.getStatus())
            .sentAt(letterReceiver.getSentAt())
            .receivedAt(letterReceiver.getReceivedAt())
            .readAt(letterReceiver.getReadAt())
            .build();
    }

    /**
     * Works like the letter mapping. Notification content and `status` come from the notification,
     * while the recipient ids, levels, `receiveStatus` and delivery times come from the receiver
     * row. `notificationReceiverId` is the receiver row's own id.
     */
    public AdminNotificationResponse toResponse(
        SimpleNotificationModel notification,
        NotificationReceiverModel notificationReceiver
    ) {
        return AdminNotificationResponse.builder()
            .id(notification.getId())
            .type(notification.getType())
            .title(notification.getTitle())
            .content(notification.getContent())
            .contentType(notification.getContentType())
            .iconImage(notification.getIconImage())
            .deepLink(notification.getDeepLink())
            .fromAdminId(notification.getFromAdminId())
            .fromUserId(notification.getFromUserId())
            .status(notification.getStatus())
            .toAdminId(notificationReceiver.getToAdminId())
            .toUserId(notificationReceiver.getToUserId())
            .notificationReceiverId(notificationReceiver.getId())
            .confidenceLevel(notificationReceiver.getConfidenceLevel())
            .importantLevel(notificationReceiver.getImportantLevel())
            .receiveStatus(notificationReceiver.getStatus())
            .sentAt(notificationReceiver.getSentAt())
            .receivedAt(notificationReceiver.getReceivedAt())
            .readAt(notificationReceiver.getReadAt())
            .build();
    }

    /**
     * The acting admin's name is resolved by the caller. The request details (feature, method,
     * uri, uri type and parameters) are copied from the history model.
     */
    public AdminActivityHistoryResponse toResponse(
        AdminActivityHistoryModel model,
        AdminNameModel admin
    ) {
        return AdminActivityHistoryResponse.builder()
            .id(model.getId())
            .admin(admin)
            .feature(model.getFeature())
            .method(model.getMethod())
            .uri(model.getUri())
            .uriType(model.getUriType())
            .parameters(model.getParameters())
            .createdAt(model.getCreatedAt())
            .build();
    }

    /**
     * Returns only the new admin's id and username.
     */
    public AddAdminResponse toAddResponse(
        AdminModel model
    ) {
        return AddAdminResponse.builder()
            .adminId(model.getId())
            .username(model.getUsername())
            .build();
    }

    /**
     * Returns only the new user's id and username.
     */
    public AddUserResponse toAddResponse(
        UserModel model
    ) {
        return AddUserResponse.builder()
            .userId(model.getId())
            .username(model.getUsername())
            .build();
    }

    /**
     * Null-safe, which `toResponse(Module, ...)` relies on when no updater is known. Only the
     * username and display name are exposed.
     */
    public AdminNameResponse toNameResponse(
        AdminModel model
    ) {
        if (model == null) {
            return null;
        }
        return AdminNameResponse.builder()
            .username(model.getUsername())
            .displayName(model.getDisplayName())
            .build();
    }

    /**
     * Maps each role name in list order through `toAdminRoleResponse`. One shared `adminCounts`
     * map, keyed by role id, is used for every entry.
     */
    public List<AdminRoleResponse> toAdminRoleResponses(
        List<AdminRoleNameModel> roleNames,
        Map<Long, Long> adminCounts
    ) {
        return EzyLists.newArrayList(
            roleNames,
            it -> toAdminRoleResponse(it, adminCounts)
        );
    }

    /**
     * A role with no entry in `adminCounts` reports zero admins. For example, with counts {1=3},
     * role 1 gets 3 and role 2 gets 0.
     */
    public AdminRoleResponse toAdminRoleResponse(
        AdminRoleNameModel roleName,
        Map<Long, Long> adminCounts
    ) {
        return AdminRoleResponse.builder()
            .id(roleName.getId())
            .name(roleName.getName())
            .displayName(roleName.getDisplayName())
            .priority(roleName.getPriority())
            .admins(adminCounts.getOrDefault(roleName.getId(), 0L))
            .createdAt(roleName.getCreatedAt())
            .build();
    }

    /**
     * When no role link is given, `roleGrantedAt` falls back to the current system time in
     * milliseconds. The member name is built from the admin model.
     */
    public AdminRoleMemberResponse toAdminRoleMemberResponse(
        AdminModel admin,
        AdminRoleModel adminRole
    ) {
        return AdminRoleMemberResponse.builder()
            .memberName(AdminNameModel.fromAdminModel(admin))
            .roleGrantedAt(
                adminRole != null
                    ? adminRole.getCreatedAt()
                    : System.currentTimeMillis()
            )
            .build();
    }

    /**
     * Maps each user role name in list order through `toUserRoleResponse`. Unlike the admin
     * version, it has no member counts.
     */
    public List<UserRoleResponse> toUserRoleResponses(
        List<UserRoleNameModel> roleNames
    ) {
        return EzyLists.newArrayList(
            roleNames,
            this::toUserRoleResponse
        );
    }

    /**
     * Copies the role's id, names, priority and creation time. There is no member count.
     */
    public UserRoleResponse toUserRoleResponse(
        UserRoleNameModel roleName
    ) {
        return UserRoleResponse.builder()
            .id(roleName.getId())
            .name(roleName.getName())
            .displayName(roleName.getDisplayName())
            .priority(roleName.getPriority())
            .createdAt(roleName.getCreatedAt())
            .build();
    }

    /**
     * Mirrors the admin role member mapping. A null user role link makes `roleGrantedAt` the
     * current time in milliseconds.
     */
    public UserRoleMemberResponse toUserRoleMemberResponse(
        UserModel user,
        UserRoleModel userRole
    ) {
        return UserRoleMemberResponse.builder()
            .memberName(UserNameModel.fromUserModel(user))
            .roleGrantedAt(
                userRole != null
                    ? userRole.getCreatedAt()
                    : System.currentTimeMillis()
            )
            .build();
    }

    /**
     * The list view of a media item. `type` uses the model's text form of the type and `size` uses
     * its file size. Width, height, duration and the owner-only and payment flags are left out,
     * unlike `toResponse(MediaDetailsModel, ...)`.
     */
    public AdminMediaResponse toAdminMediaResponse(
        MediaModel model,
        AdminNameModel ownerAdmin,
        UserNameModel ownerUser
    ) {
        return AdminMediaResponse.builder()
            .id(model.getId())
            .name(model.getName())
            .url(model.getUrl())
            .originalName(model.getOriginalName())
            .groupName(model.getGroupName())
            .uploadFrom(model.getUploadFrom())
            .type(model.getTypeText())
            .mimeType(model.getMimeType())
            .ownerAdmin(ownerAdmin)
            .ownerUser(ownerUser)
            .title(model.getTitle())
            .caption(model.getCaption())
            .alternativeText(model.getAlternativeText())
            .description(model.getDescription())
            .publicMedia(model.isPublicMedia())
            .size(model.getFileSize())
            .status(model.getStatus())
            .createdAt(model.getCreatedAt())
            .updatedAt(model.getUpdatedAt())
            .build();
    }
}
