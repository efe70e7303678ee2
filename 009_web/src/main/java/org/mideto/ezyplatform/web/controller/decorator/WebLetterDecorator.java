/*
 * Turns a page of letter models into a page of letter responses, attaching each letter's sender
 * and that sender's avatar media name. Senders and avatars are fetched in two batched lookups
 * keyed by id sets, and the per-item mapping then only reads from the resulting in-memory maps.
 */
package org.mideto.ezyplatform.web.controller.decorator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import lombok.AllArgsConstructor;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.model.LetterModel;
import org.mideto.ezyplatform.model.MediaNameModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.web.converter.WebModelToResponseConverter;
import org.mideto.ezyplatform.web.response.LetterResponse;
import org.mideto.ezyplatform.web.service.WebMediaService;
import org.mideto.ezyplatform.web.service.WebUserService;

@EzySingleton
@AllArgsConstructor
public class WebLetterDecorator {

    private final WebMediaService mediaService;
    private final WebUserService userService;
    private final WebModelToResponseConverter modelToResponseConverter;

    public PaginationModel<LetterResponse> decorate(
            PaginationModel<LetterModel> pagination
    ) {
        List<LetterModel> models = pagination.getItems();
        // Ids of zero or below are dropped, and the set collapses duplicates, so each sender is
        // requested once.
        Set<Long> fromUserIds = models
            .stream()
            .map(LetterModel::getFromUserId)
            .filter(it -> it > 0)
            .collect(Collectors.toSet());
        Map<Long, UserModel> fromUserById = userService
            .getUserMapByIds(fromUserIds);
        // Avatar ids come only from senders the user service actually returned, with the same
        // positive-id filter.
        Set<Long> fromUserAvatarIds = fromUserById
            .values()
            .stream()
            .map(UserModel::getAvatarImageId)
            .filter(it -> it > 0)
            .collect(Collectors.toSet());
        Map<Long, MediaNameModel> fromUserAvatarById = mediaService
            .getMediaNameMapByIds(fromUserAvatarIds);
        return pagination.map(it -> {
            UserModel fromUser = fromUserById
                .get(it.getFromUserId());
            // A letter whose sender id was filtered out or not found gets null for both the user
            // and the avatar, and the converter receives those nulls.
            MediaNameModel fromUserAvatar = fromUser == null
                ? null
                : fromUserAvatarById.get(
                fromUser.getAvatarImageId());
            return modelToResponseConverter.toResponse(
                it, fromUser, fromUserAvatar
            );
        });
    }
}
