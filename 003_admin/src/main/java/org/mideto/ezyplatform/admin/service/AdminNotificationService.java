/*
 * Counts, fetches and marks as read an admin's notifications. Counts and read state come from the
 * receiver repository, and notification bodies come from the notification repository, converted to
 * simple models. Marking sets readAt on the admin's own receiver row, so the shared notification
 * itself is not changed. Read times come from ClockProxy.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyfox.util.Next;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.repo.AdminNotificationReceiverRepository;
import org.mideto.ezyplatform.admin.repo.AdminNotificationRepository;
import org.mideto.ezyplatform.entity.Notification;
import org.mideto.ezyplatform.entity.NotificationReceiver;
import org.mideto.ezyplatform.exception.ResourceNotFoundException;
import org.mideto.ezyplatform.model.SimpleNotificationModel;
import org.mideto.ezyplatform.time.ClockProxy;

/**
 * An admin's notifications, through the admin's NotificationReceiver rows.
 */
@Service
@AllArgsConstructor
public class AdminNotificationService {

    /**
     * Rows marked per round in updateAllAdminNotificationsByRead; for example, 250 unread rows are
     * marked as 100, 100, then 50.
     */
    private static final int READ_ALL_BATCH_SIZE = 100;

    private final ClockProxy clock;
    private final AdminNotificationRepository notificationRepository;
    private final AdminNotificationReceiverRepository notificationReceiverRepository;
    private final AdminEntityToModelConverter entityToModelConverter;

    /**
     * Counts the unread receiver rows of this admin; it does not load them.
     */
    public long countAdminUnreadNotifications(long adminId) {
        return notificationReceiverRepository.countUnreadNotificationsByToAdminId(adminId);
    }

    /**
     * The notifications found, by id; unknown ids are left out.
     */
    public Map<Long, SimpleNotificationModel> getNotificationMapByIds(
        Collection<Long> notificationIds
    ) {
        // Skips the repository query for an empty collection; a null collection would throw here.
        if (notificationIds.isEmpty()) {
            return Collections.emptyMap();
        }
        // Keys each found notification by its id and converts it with toSimpleModel; the map
        // promises no order of ids.
        return notificationRepository.findByIdIn(notificationIds)
            .stream()
            .collect(Collectors.toMap(
                Notification::getId,
                entityToModelConverter::toSimpleModel
            ));
    }

    /**
     * One already read keeps its read time.
     *
     * @throws ResourceNotFoundException when the notification was not sent to the admin
     */
    public void updateAdminNotificationByRead(long adminId, long notificationId) {
        // Looks up the receiver row by both ids, so only a notification addressed to this admin
        // can be marked.
        NotificationReceiver receiver = notificationReceiverRepository
            .findByNotificationIdAndToAdminId(notificationId, adminId);
        if (receiver == null) {
            throw new ResourceNotFoundException("notification");
        }
        // Saving only when unread keeps the first read time and avoids a write on repeated calls.
        if (receiver.getReadAt() == null) {
            receiver.setReadAt(clock.nowDateTime());
            notificationReceiverRepository.save(receiver);
        }
    }

    /**
     * Marks the unread rows in batches; a marked row is no longer unread, so each batch is read
     * from the top again until none is left.
     */
    public void updateAllAdminNotificationsByRead(long adminId) {
        // One timestamp for all batches, so every row marked in one call gets the same read time.
        LocalDateTime now = clock.nowDateTime();
        while (true) {
            // Always reads the first batch of unread rows, with no offset, because rows saved in
            // the previous round no longer match.
            List<NotificationReceiver> receivers = notificationReceiverRepository
                .findUnreadNotificationsByToAdminId(adminId, Next.limit(READ_ALL_BATCH_SIZE));
            if (receivers.isEmpty()) {
                break;
            }
            receivers.forEach(it -> it.setReadAt(now));
            notificationReceiverRepository.save(receivers);
            // A short batch means nothing unread is left, so the loop stops without an extra
            // query; a full last batch of exactly 100 needs one more query, which returns empty.
            if (receivers.size() < READ_ALL_BATCH_SIZE) {
                break;
            }
        }
    }
}
