/*
 * Builds the letter views an admin sees: a page of received letters with sender names, and one
 * letter's full details with sender profiles. The page path first resolves receiver rows to
 * letters. It then collects those letters' sender admin and user ids and loads their names in
 * batch calls. The details path fetches each sender individually. Both paths hand the finished
 * result to the event handler manager under a named event before returning it.
 */
package org.mideto.ezyplatform.admin.controller.decorator;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminModelToResponseConverter;
import org.mideto.ezyplatform.admin.event.AdminEventHandlerManager;
import org.mideto.ezyplatform.admin.response.AdminLetterDetailsResponse;
import org.mideto.ezyplatform.admin.response.AdminLetterResponse;
import org.mideto.ezyplatform.admin.response.AdminLetterSenderResponse;
import org.mideto.ezyplatform.admin.service.AdminAdminService;
import org.mideto.ezyplatform.admin.service.AdminLetterService;
import org.mideto.ezyplatform.admin.service.AdminUserService;
import org.mideto.ezyplatform.model.AdminModel;
import org.mideto.ezyplatform.model.AdminNameModel;
import org.mideto.ezyplatform.model.LetterModel;
import org.mideto.ezyplatform.model.LetterReceiverModel;
import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.model.SimpleLetterModel;
import org.mideto.ezyplatform.model.UserModel;
import org.mideto.ezyplatform.model.UserNameModel;

@SuppressWarnings("MissingJavadoc")
@AllArgsConstructor
@EzySingleton
public class AdminLetterModelDecorator {

    private final AdminAdminService adminService;
    private final AdminLetterService letterService;
    private final AdminUserService userService;
    private final AdminModelToResponseConverter modelToResponseConverter;
    private final AdminEventHandlerManager eventHandlerManager;

    public PaginationModel<AdminLetterResponse> decorate(
        PaginationModel<LetterReceiverModel> pagination
    ) {
        List<LetterReceiverModel> models = pagination.getItems();
        // Letter ids are taken from the receiver rows, keeping only positive ids, each once.
        Set<Long> letterIds = models.stream()
            .map(LetterReceiverModel::getLetterId)
            .filter(it -> it > 0)
            .collect(Collectors.toSet());
        Map<Long, SimpleLetterModel> letterById =
            letterService.getLetterMapByIds(letterIds);
        // Sender ids come from the loaded letters rather than the receiver rows, so this step must
        // follow the letter lookup. A receiver row whose letter is missing contributes no sender.
        Set<Long> fromAdminIds = letterById.values().stream()
            .map(SimpleLetterModel::getFromAdminId)
            .filter(it -> it > 0)
            .collect(Collectors.toSet());
        Map<Long, AdminNameModel> fromAdminById = adminService
            .getAdminNameMapByIds(fromAdminIds);
        // Admin and user sender ids are gathered into separate sets, each filtered to positive
        // values, and each set is resolved by its own service.
        Set<Long> fromUserIds = letterById.values().stream()
            .map(SimpleLetterModel::getFromUserId)
            .filter(it -> it > 0)
            .collect(Collectors.toSet());
        Map<Long, UserNameModel> fromUserById = userService
            .getUsernameMapByIds(fromUserIds);
        PaginationModel<AdminLetterResponse> answer = pagination.map(it -> {
            // A missing letter becomes an empty built model rather than null. The converter and
            // the sender lookups below therefore always get an object to read from.
            SimpleLetterModel letter = letterById.getOrDefault(
                it.getLetterId(),
                SimpleLetterModel.builder().build()
            );
            return modelToResponseConverter.toResponse(
                letter,
                it,
                fromAdminById.get(letter.getFromAdminId()),
                fromUserById.get(letter.getFromUserId())
            );
        });
        // The mapped items are passed to handlers under the letters_decorator event after the page
        // is built and before it is returned.
        eventHandlerManager.handleEvent("letters_decorator", answer.getItems());
        return answer;
    }

    /**
     * The letter as its receiver sees it, with the admin or user who sent it (null when there is
     * none of that kind).
     */
    public AdminLetterDetailsResponse decorateToLetterDetailsResponse(LetterModel letter) {
        // Senders are loaded one at a time here rather than in batch. Each stays null unless its
        // id is positive and the service finds a record.
        AdminLetterSenderResponse fromAdmin = null;
        if (letter.getFromAdminId() > 0) {
            AdminModel admin = adminService.getAdminById(letter.getFromAdminId());
            if (admin != null) {
                fromAdmin = AdminLetterSenderResponse.builder()
                    .id(admin.getId())
                    .username(admin.getUsername())
                    .displayName(admin.getDisplayName())
                    .email(admin.getEmail())
                    .build();
            }
        }
        // The user sender is built with the same four fields as the admin sender, so both kinds of
        // sender share one response shape.
        AdminLetterSenderResponse fromUser = null;
        if (letter.getFromUserId() > 0) {
            UserModel user = userService.getUserById(letter.getFromUserId());
            if (user != null) {
                fromUser = AdminLetterSenderResponse.builder()
                    .id(user.getId())
                    .username(user.getUsername())
                    .displayName(user.getDisplayName())
                    .email(user.getEmail())
                    .build();
            }
        }
        // Letter fields and receiver-side fields, such as receive status and the received and read
        // times, are copied directly from the model.
        AdminLetterDetailsResponse answer = AdminLetterDetailsResponse.builder()
            .id(letter.getId())
            .type(letter.getType())
            .title(letter.getTitle())
            .content(letter.getContent())
            .contentType(letter.getContentType())
            .fromAdmin(fromAdmin)
            .fromUser(fromUser)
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
        // The finished details are passed to handlers under the letter_details_decorator event
        // before being returned.
        eventHandlerManager.handleEvent("letter_details_decorator", answer);
        return answer;
    }
}
