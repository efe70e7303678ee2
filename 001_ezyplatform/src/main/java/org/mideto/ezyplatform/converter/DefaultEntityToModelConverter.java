/*
 * Converts the program's stored entities (admins, users and their access tokens, media, letters,
 * notifications and their receivers, links, unique data, user keywords, user metas and role names)
 * into model objects. Each method copies fields one for one into the model's builder and turns
 * every LocalDateTime into epoch milliseconds through toTimestamp, which reads the time in the
 * zone given at construction. A null entity gives a null model. The letter and notification
 * methods that take two arguments merge the content entity with one receiver's row. The final zone
 * is the only state, so any number of calls can share one instance.
 */
package org.mideto.ezyplatform.converter;

import java.time.LocalDateTime;
import java.time.ZoneId;

import org.mideto.ezyplatform.entity.Admin;
import org.mideto.ezyplatform.entity.AdminAccessToken;
import org.mideto.ezyplatform.entity.AdminRoleName;
import org.mideto.ezyplatform.entity.Letter;
import org.mideto.ezyplatform.entity.LetterReceiver;
import org.mideto.ezyplatform.entity.Link;
import org.mideto.ezyplatform.entity.Media;
import org.mideto.ezyplatform.entity.Notification;
import org.mideto.ezyplatform.entity.NotificationReceiver;
import org.mideto.ezyplatform.entity.UniqueData;
import org.mideto.ezyplatform.entity.User;
import org.mideto.ezyplatform.entity.UserAccessToken;
import org.mideto.ezyplatform.entity.UserKeyword;
import org.mideto.ezyplatform.entity.UserMeta;
import org.mideto.ezyplatform.entity.UserRole;
import org.mideto.ezyplatform.entity.UserRoleName;
import org.mideto.ezyplatform.model.AdminAccessTokenModel;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.AdminRoleNameModel;
import org.mideto.ezyplatform.model.LetterModel;
import org.mideto.ezyplatform.model.LetterReceiverModel;
import org.mideto.ezyplatform.model.LinkModel;
import org.mideto.ezyplatform.model.MediaDetailsModel;
import org.mideto.ezyplatform.model.MediaModel;
import org.mideto.ezyplatform.model.MediaNameModel;
import org.mideto.ezyplatform.model.NotificationModel;
import org.mideto.ezyplatform.model.NotificationReceiverModel;
import org.mideto.ezyplatform.model.SimpleLetterModel;
import org.mideto.ezyplatform.model.SimpleNotificationModel;
import org.mideto.ezyplatform.model.UniqueDataModel;
import org.mideto.ezyplatform.model.UserAccessTokenModel;
import org.mideto.ezyplatform.model.UserKeywordModel;
import org.mideto.ezyplatform.model.UserMetaModel;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.model.UserRoleModel;
import org.mideto.ezyplatform.model.UserRoleNameModel;

/**
 * Base of the programs' converters from entities to models. Times become epoch milliseconds,
 * reading the stored times in the given zone; a null entity gives a null model.
 */
public class DefaultEntityToModelConverter {

    /**
     * Zone in which the stored LocalDateTime values are read, so the same stored time gives
     * different milliseconds in different zones. For example, 2020-01-01T00:00 read in UTC gives
     * 1577836800000, and read in UTC+7 it gives 1577836800000 - 25200000 = 1577811600000.
     */
    protected final ZoneId zoneId;

    /**
     * The zone is not checked here. A null zone only fails later, when a non-null time reaches
     * atZone and it throws NullPointerException. A null time never touches the zone.
     */
    public DefaultEntityToModelConverter(ZoneId zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * Copies the admin's fields as stored, including password and status. A null createdAt or
     * updatedAt becomes 0 through toTimestamp.
     */
    public AdminModel toModel(Admin entity) {
        if (entity == null) {
            return null;
        }
        return AdminModel.builder()
            .id(entity.getId())
            .uuid(entity.getUuid())
            .username(entity.getUsername())
            .email(entity.getEmail())
            .phone(entity.getPhone())
            .password(entity.getPassword())
            .displayName(entity.getDisplayName())
            .url(entity.getUrl())
            .avatarImageId(entity.getAvatarImageId())
            .coverImageId(entity.getCoverImageId())
            .status(entity.getStatus())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .updatedAt(toTimestamp(entity.getUpdatedAt()))
            .build();
    }

    /**
     * The entity's token becomes accessToken, and expiredAt becomes expiredAtTimestamp in
     * milliseconds. The model has no updatedAt, so only the expiry and creation times are carried
     * over.
     */
    public AdminAccessTokenModel toModel(AdminAccessToken entity) {
        if (entity == null) {
            return null;
        }
        return AdminAccessTokenModel.builder()
            .id(entity.getId())
            .adminId(entity.getAdminId())
            .accessToken(entity.getToken())
            .tokenType(entity.getTokenType())
            .status(entity.getStatus())
            .renewalCount(entity.getRenewalCount())
            .expiredAtTimestamp(toTimestamp(entity.getExpiredAt()))
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .build();
    }

    /**
     * Same field mapping as the admin conversion. The two entities are separate types, so the
     * overloads keep them apart.
     */
    public UserModel toModel(User entity) {
        if (entity == null) {
            return null;
        }
        return UserModel.builder()
            .id(entity.getId())
            .uuid(entity.getUuid())
            .username(entity.getUsername())
            .email(entity.getEmail())
            .phone(entity.getPhone())
            .password(entity.getPassword())
            .displayName(entity.getDisplayName())
            .url(entity.getUrl())
            .avatarImageId(entity.getAvatarImageId())
            .coverImageId(entity.getCoverImageId())
            .status(entity.getStatus())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .updatedAt(toTimestamp(entity.getUpdatedAt()))
            .build();
    }

    /**
     * Same mapping as the admin token, with userId in place of adminId. A token without an expiry
     * time gets expiredAtTimestamp 0.
     */
    public UserAccessTokenModel toModel(UserAccessToken entity) {
        if (entity == null) {
            return null;
        }
        return UserAccessTokenModel.builder()
            .id(entity.getId())
            .userId(entity.getUserId())
            .accessToken(entity.getToken())
            .tokenType(entity.getTokenType())
            .status(entity.getStatus())
            .renewalCount(entity.getRenewalCount())
            .expiredAtTimestamp(toTimestamp(entity.getExpiredAt()))
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .build();
    }

    /**
     * Here the entity's type goes into typeText. toDetailsModel puts it into type and puts
     * fileSize into size instead. This model carries updatedAt but not width, height,
     * originalSizeFileName, accessToOwnerOnly or paymentRequired.
     */
    public MediaModel toModel(Media entity) {
        if (entity == null) {
            return null;
        }
        return MediaModel.builder()
            .id(entity.getId())
            .name(entity.getName())
            .url(entity.getUrl())
            .originalName(entity.getOriginalName())
            .groupName(entity.getGroupName())
            .uploadFrom(entity.getUploadFrom())
            .typeText(entity.getType())
            .mimeType(entity.getMimeType())
            .ownerAdminId(entity.getOwnerAdminId())
            .ownerUserId(entity.getOwnerUserId())
            .title(entity.getTitle())
            .caption(entity.getCaption())
            .alternativeText(entity.getAlternativeText())
            .description(entity.getDescription())
            .fileSize(entity.getFileSize())
            .publicMedia(entity.isPublicMedia())
            .status(entity.getStatus())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .updatedAt(toTimestamp(entity.getUpdatedAt()))
            .build();
    }

    /**
     * Keeps only id and name, dropping every other media field and all times.
     */
    public MediaNameModel toNameModel(Media entity) {
        if (entity == null) {
            return null;
        }
        return MediaNameModel.builder()
            .id(entity.getId())
            .name(entity.getName())
            .build();
    }

    /**
     * Widest view of a media row: it adds dimensions, the original size file name and the access
     * flags. It carries createdAt but no updatedAt.
     */
    public MediaDetailsModel toDetailsModel(Media entity) {
        if (entity == null) {
            return null;
        }
        return MediaDetailsModel.builder()
            .id(entity.getId())
            .name(entity.getName())
            .url(entity.getUrl())
            .originalName(entity.getOriginalName())
            .originalSizeFileName(entity.getOriginalSizeFileName())
            .groupName(entity.getGroupName())
            .uploadFrom(entity.getUploadFrom())
            .type(entity.getType())
            .mimeType(entity.getMimeType())
            .ownerAdminId(entity.getOwnerAdminId())
            .ownerUserId(entity.getOwnerUserId())
            .title(entity.getTitle())
            .caption(entity.getCaption())
            .alternativeText(entity.getAlternativeText())
            .description(entity.getDescription())
            .size(entity.getFileSize())
            .width(entity.getWidth())
            .height(entity.getHeight())
            .publicMedia(entity.isPublicMedia())
            .accessToOwnerOnly(entity.isAccessToOwnerOnly())
            .paymentRequired(entity.isPaymentRequired())
            .status(entity.getStatus())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .build();
    }

    /**
     * The letter as the receiver sees it.
     */
    public LetterModel toModel(Letter letter, LetterReceiver receiver) {
        // Either argument being null gives null, so a letter is never shown without the receiver
        // it was sent to. The times come from the receiver (sent, received, read), not from the
        // letter's own creation or update. The receiver's id becomes letterReceiverId while id
        // stays the letter's id. For example, a receiver with a null readAt yields readAt 0.
        if (letter == null || receiver == null) {
            return null;
        }
        return LetterModel.builder()
            .id(letter.getId())
            .type(letter.getType())
            .title(letter.getTitle())
            .content(letter.getContent())
            .contentType(letter.getContentType())
            .fromAdminId(letter.getFromAdminId())
            .fromUserId(letter.getFromUserId())
            .parentId(letter.getParentId())
            .status(letter.getStatus())
            .letterReceiverId(receiver.getId())
            .notificationReceiverId(receiver.getNotificationReceiverId())
            .confidenceLevel(receiver.getConfidenceLevel())
            .importantLevel(receiver.getImportantLevel())
            .receiveStatus(receiver.getStatus())
            .sentAt(toTimestamp(receiver.getSentAt()))
            .receivedAt(toTimestamp(receiver.getReceivedAt()))
            .readAt(toTimestamp(receiver.getReadAt()))
            .build();
    }

    /**
     * The notification as the receiver sees it.
     */
    public NotificationModel toModel(Notification notification, NotificationReceiver receiver) {
        // Same pairing as the letter conversion: null on either side gives null. Addressing
        // (toAdminId, toUserId), levels, receive status and the three times come from the
        // receiver. The content, icon, deep link and sender come from the notification.
        if (notification == null || receiver == null) {
            return null;
        }
        return NotificationModel.builder()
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
            .toAdminId(receiver.getToAdminId())
            .toUserId(receiver.getToUserId())
            .notificationReceiverId(receiver.getId())
            .confidenceLevel(receiver.getConfidenceLevel())
            .importantLevel(receiver.getImportantLevel())
            .receiveStatus(receiver.getStatus())
            .sentAt(toTimestamp(receiver.getSentAt()))
            .receivedAt(toTimestamp(receiver.getReceivedAt()))
            .readAt(toTimestamp(receiver.getReadAt()))
            .build();
    }

    /**
     * Copies the link's type, URI and the data type and id it points at, plus both times.
     */
    public LinkModel toModel(Link entity) {
        if (entity == null) {
            return null;
        }
        return LinkModel.builder()
            .id(entity.getId())
            .linkType(entity.getLinkType())
            .linkUri(entity.getLinkUri())
            .dataType(entity.getDataType())
            .dataId(entity.getDataId())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .updatedAt(toTimestamp(entity.getUpdatedAt()))
            .build();
    }

    /**
     * A receiver row on its own, holding letterId rather than the letter's content.
     * notificationReceiverId is copied as stored, and null times become 0.
     */
    public LetterReceiverModel toModel(LetterReceiver entity) {
        if (entity == null) {
            return null;
        }
        return LetterReceiverModel.builder()
            .id(entity.getId())
            .letterId(entity.getLetterId())
            .toAdminId(entity.getToAdminId())
            .toUserId(entity.getToUserId())
            .notificationReceiverId(entity.getNotificationReceiverId())
            .confidenceLevel(entity.getConfidenceLevel())
            .importantLevel(entity.getImportantLevel())
            .status(entity.getStatus())
            .sentAt(toTimestamp(entity.getSentAt()))
            .receivedAt(toTimestamp(entity.getReceivedAt()))
            .readAt(toTimestamp(entity.getReadAt()))
            .build();
    }

    /**
     * The letter without any receiver's fields.
     */
    public SimpleLetterModel toSimpleModel(Letter entity) {
        // Unlike the two-argument overload, the times here are the letter's own createdAt and
        // updatedAt. No receiver id, levels or read state are present.
        if (entity == null) {
            return null;
        }
        return SimpleLetterModel.builder()
            .id(entity.getId())
            .type(entity.getType())
            .title(entity.getTitle())
            .content(entity.getContent())
            .contentType(entity.getContentType())
            .fromAdminId(entity.getFromAdminId())
            .fromUserId(entity.getFromUserId())
            .parentId(entity.getParentId())
            .status(entity.getStatus())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .updatedAt(toTimestamp(entity.getUpdatedAt()))
            .build();
    }

    /**
     * The notification without any receiver's fields.
     */
    public SimpleNotificationModel toSimpleModel(Notification entity) {
        // The notification's own fields and times, independent of who received it. Use the
        // two-argument overload when the receiver's state is needed.
        if (entity == null) {
            return null;
        }
        return SimpleNotificationModel.builder()
            .id(entity.getId())
            .type(entity.getType())
            .title(entity.getTitle())
            .content(entity.getContent())
            .contentType(entity.getContentType())
            .iconImage(entity.getIconImage())
            .deepLink(entity.getDeepLink())
            .fromAdminId(entity.getFromAdminId())
            .fromUserId(entity.getFromUserId())
            .status(entity.getStatus())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .updatedAt(toTimestamp(entity.getUpdatedAt()))
            .build();
    }

    /**
     * Holds notificationId but none of the notification's content. Compared with a letter receiver
     * it has no notificationReceiverId.
     */
    public NotificationReceiverModel toModel(NotificationReceiver entity) {
        if (entity == null) {
            return null;
        }
        return NotificationReceiverModel.builder()
            .id(entity.getId())
            .notificationId(entity.getNotificationId())
            .toAdminId(entity.getToAdminId())
            .toUserId(entity.getToUserId())
            .confidenceLevel(entity.getConfidenceLevel())
            .importantLevel(entity.getImportantLevel())
            .status(entity.getStatus())
            .sentAt(toTimestamp(entity.getSentAt()))
            .receivedAt(toTimestamp(entity.getReceivedAt()))
            .readAt(toTimestamp(entity.getReadAt()))
            .build();
    }

    /**
     * Copies the key and value along with the data type and id they belong to. The value is passed
     * through without any uniqueness check in this method.
     */
    public UniqueDataModel toModel(UniqueData entity) {
        if (entity == null) {
            return null;
        }
        return UniqueDataModel.builder()
            .id(entity.getId())
            .dataType(entity.getDataType())
            .dataId(entity.getDataId())
            .uniqueKey(entity.getUniqueKey())
            .uniqueValue(entity.getUniqueValue())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .updatedAt(toTimestamp(entity.getUpdatedAt()))
            .build();
    }

    /**
     * Keyword rows carry only a creation time. Priority is copied unchanged.
     */
    public UserKeywordModel toModel(UserKeyword entity) {
        if (entity == null) {
            return null;
        }
        return UserKeywordModel.builder()
            .id(entity.getId())
            .userId(entity.getUserId())
            .keyword(entity.getKeyword())
            .priority(entity.getPriority())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .build();
    }

    /**
     * All three value columns (metaValue, metaNumberValue, metaTextValue) are copied as stored.
     * The method does not pick one of them.
     */
    public UserMetaModel toModel(UserMeta entity) {
        if (entity == null) {
            return null;
        }
        return UserMetaModel.builder()
            .id(entity.getId())
            .userId(entity.getUserId())
            .metaKey(entity.getMetaKey())
            .metaValue(entity.getMetaValue())
            .metaNumberValue(entity.getMetaNumberValue())
            .metaTextValue(entity.getMetaTextValue())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .updatedAt(toTimestamp(entity.getUpdatedAt()))
            .build();
    }

    /**
     * Copies name, display name and priority. A caller that needs an ordering must sort by
     * priority itself.
     */
    public UserRoleNameModel toModel(UserRoleName entity) {
        if (entity == null) {
            return null;
        }
        return UserRoleNameModel.builder()
            .id(entity.getId())
            .name(entity.getName())
            .displayName(entity.getDisplayName())
            .priority(entity.getPriority())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .updatedAt(toTimestamp(entity.getUpdatedAt()))
            .build();
    }

    /**
     * Links a user to a role by ids only. The role's name comes from the UserRoleName conversion.
     */
    public UserRoleModel toModel(UserRole entity) {
        if (entity == null) {
            return null;
        }
        return UserRoleModel.builder()
            .id(entity.getId())
            .userId(entity.getUserId())
            .roleId(entity.getRoleId())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .build();
    }

    /**
     * Same mapping as the user role name conversion, over the admin role entity.
     */
    public AdminRoleNameModel toModel(AdminRoleName entity) {
        if (entity == null) {
            return null;
        }
        return AdminRoleNameModel.builder()
            .id(entity.getId())
            .name(entity.getName())
            .displayName(entity.getDisplayName())
            .priority(entity.getPriority())
            .createdAt(toTimestamp(entity.getCreatedAt()))
            .updatedAt(toTimestamp(entity.getUpdatedAt()))
            .build();
    }

    /**
     * Epoch milliseconds of the time in this converter's zone; 0 for null.
     */
    protected long toTimestamp(LocalDateTime dateTime) {
        // A null time gives 0L, so callers cannot tell a missing time from a stored time that
        // falls exactly on the epoch in this zone. For example, 1970-01-01T00:00 with zone UTC
        // also gives 0. Non-null times pass through atZone then toInstant, so during a
        // daylight-saving overlap the earlier offset is used.
        return dateTime == null ? 0L : dateTime.atZone(zoneId).toInstant().toEpochMilli();
    }
}
