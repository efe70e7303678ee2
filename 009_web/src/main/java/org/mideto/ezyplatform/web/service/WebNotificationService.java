package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyfox.util.Next;
import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;

import org.mideto.ezyplatform.entity.NotificationReceiver;
import org.mideto.ezyplatform.time.ClockProxy;
import org.mideto.ezyplatform.web.repo.WebNotificationReceiverRepository;

/**
 * A user's notifications, through the user's NotificationReceiver rows.
 */
@Service
@AllArgsConstructor
public class WebNotificationService {

    private static final int READ_ALL_BATCH_SIZE = 100;

    private final ClockProxy clock;
    private final WebNotificationReceiverRepository notificationReceiverRepository;

    public long countUserUnreadNotifications(long userId) {
        return notificationReceiverRepository.countUnreadNotificationsByToUserId(userId);
    }

    /**
     * 404 when the notification was not sent to the user; one already read keeps its read time.
     */
    public void updateUserNotificationByRead(long userId, long notificationId) {
        NotificationReceiver receiver = notificationReceiverRepository
            .findByNotificationIdAndToUserId(notificationId, userId);
        if (receiver == null) {
            throw new HttpNotFoundException(
                Collections.singletonMap("notification", "notFound")
            );
        }
        if (receiver.getReadAt() == null) {
            receiver.setReadAt(clock.nowDateTime());
            notificationReceiverRepository.save(receiver);
        }
    }

    /**
     * Marks the unread rows in batches; a marked row is no longer unread, so each batch is read
     * from the top again until none is left.
     */
    public void updateAllUserNotificationsByRead(long userId) {
        LocalDateTime now = clock.nowDateTime();
        while (true) {
            List<NotificationReceiver> receivers = notificationReceiverRepository
                .findUnreadNotificationsByToUserId(
                    userId,
                    Long.MAX_VALUE,
                    Next.limit(READ_ALL_BATCH_SIZE)
                );
            if (receivers.isEmpty()) {
                break;
            }
            receivers.forEach(it -> it.setReadAt(now));
            notificationReceiverRepository.save(receivers);
            if (receivers.size() < READ_ALL_BATCH_SIZE) {
                break;
            }
        }
    }
}
