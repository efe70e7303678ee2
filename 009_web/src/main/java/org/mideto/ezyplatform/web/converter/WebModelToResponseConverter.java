/*
 * Builds web HTTP responses from platform models and results by copying fields one to one through
 * Lombok-style builders. It adds conversions for media size reduction results, letters,
 * notifications and media details to those of HttpModelToResponseConverter. The class declares no
 * fields. Each method depends only on its arguments, so the one singleton instance can be shared
 * by all callers.
 */
package org.mideto.ezyplatform.web.converter;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.mideto.ezyplatform.converter.HttpModelToResponseConverter;
import org.mideto.ezyplatform.data.MediaFileSizeReductionResult;
import org.mideto.ezyplatform.model.LetterModel;
import org.mideto.ezyplatform.model.MediaDetailsModel;
import org.mideto.ezyplatform.model.MediaNameModel;
import org.mideto.ezyplatform.model.NotificationModel;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.response.SimpleUserResponse;
import org.mideto.ezyplatform.web.response.LetterResponse;
import org.mideto.ezyplatform.web.response.MediaDetailsResponse;
import org.mideto.ezyplatform.web.response.MediaFileSizeReductionResponse;
import org.mideto.ezyplatform.web.response.NotificationResponse;

/**
 * Turns web-side models into HTTP responses.
 */
@EzySingleton
public class WebModelToResponseConverter extends HttpModelToResponseConverter {

    /**
     * Copies both byte sizes unchanged; no ratio or difference is computed. The result must not be
     * null, since its getters are called directly.
     */
    public MediaFileSizeReductionResponse toMediaFileSizeReductionResponse(
        MediaFileSizeReductionResult result
    ) {
        return MediaFileSizeReductionResponse.builder()
            .originalFileSize(result.getOriginalFileSize())
            .reducedFileSize(result.getReducedFileSize())
            .build();
    }

    /**
     * fromUser is null when the sender is no user (or was not found); the avatar may be null.
     */
    public LetterResponse toResponse(
        LetterModel letter,
        UserModel fromUser,
        MediaNameModel fromUserAvatar
    ) {
        // The sender block is built only when fromUser is not null. When fromUser is null,
        // fromUserAvatar is ignored and the response's fromUser is null. A non-null fromUser with
        // a null avatar gives a sender whose avatar is null. Every other field comes straight from
        // the letter.
        return LetterResponse.builder()
            .id(letter.getId())
            .type(letter.getType())
            .title(letter.getTitle())
            .content(letter.getContent())
            .contentType(letter.getContentType())
            .fromUser(
                fromUser == null
                    ? null
                    : SimpleUserResponse.builder()
                        .id(fromUser.getId())
                        .uuid(fromUser.getUuid())
                        .username(fromUser.getUsername())
                        .displayName(fromUser.getDisplayName())
                        .avatar(fromUserAvatar)
                        .build()
            )
            .status(letter.getStatus())
            .parentId(letter.getParentId())
            .letterReceiverId(letter.getLetterReceiverId())
            .notificationReceiverId(letter.getNotificationReceiverId())
            .confidenceLevel(letter.getConfidenceLevel())
            .importantLevel(letter.getImportantLevel())
            .receiveStatus(letter.getReceiveStatus())
            .sentAt(letter.getSentAt())
            .receivedAt(letter.getReceivedAt())
            .readAt(letter.getReadAt())
            .build();
    }

    public NotificationResponse toResponse(NotificationModel model) {
        // Copies every field from the model as it is, with no defaults or checks. A
        // NotificationResponse field added without a matching line here stays at the builder's
        // default, 0 or null.
        return NotificationResponse.builder()
            .id(model.getId())
            .type(model.getType())
            .title(model.getTitle())
            .content(model.getContent())
            .contentType(model.getContentType())
            .iconImage(model.getIconImage())
            .deepLink(model.getDeepLink())
            .fromAdminId(model.getFromAdminId())
            .fromUserId(model.getFromUserId())
            .status(model.getStatus())
            .toUserId(model.getToUserId())
            .notificationReceiverId(model.getNotificationReceiverId())
            .confidenceLevel(model.getConfidenceLevel())
            .importantLevel(model.getImportantLevel())
            .receiveStatus(model.getReceiveStatus())
            .sentAt(model.getSentAt())
            .receivedAt(model.getReceivedAt())
            .readAt(model.getReadAt())
            .build();
    }

    public MediaDetailsResponse toResponse(MediaDetailsModel model, long updatedAt) {
        // Every field comes from the model except updatedAt, which the caller supplies. For
        // example, passing 0 sends 0 whatever the model holds.
        return MediaDetailsResponse.builder()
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
            .title(model.getTitle())
            .caption(model.getCaption())
            .alternativeText(model.getAlternativeText())
            .description(model.getDescription())
            .publicMedia(model.isPublicMedia())
            .accessToOwnerOnly(model.isAccessToOwnerOnly())
            .paymentRequired(model.isPaymentRequired())
            .status(model.getStatus())
            .createdAt(model.getCreatedAt())
            .updatedAt(updatedAt)
            .build();
    }
}
