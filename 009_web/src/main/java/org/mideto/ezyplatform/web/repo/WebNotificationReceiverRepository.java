package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.database.annotation.EzyRepository;
import com.tvd12.ezyfox.util.Next;

import java.util.List;

import org.mideto.ezyplatform.entity.NotificationReceiver;
import org.mideto.ezyplatform.repo.NotificationReceiverRepository;

/**
 * Adds NotificationReceiver lookups by user to the shared queries and the Long-keyed storage.
 */
@EzyRepository
public interface WebNotificationReceiverRepository
    extends NotificationReceiverRepository, EzyDatabaseRepository<Long, NotificationReceiver> {

    /**
     * Built from the method name. Both ids are primitive longs, so neither can be null.
     */
    NotificationReceiver findByNotificationIdAndToUserId(
        long notificationId,
        long toUserId
    );

    /**
     * The bound is strict. Passing an id already returned excludes it and every higher
     * notificationId, and Next limits the page.
     */
    @EzyQuery("SELECT e FROM NotificationReceiver e" +
        " WHERE e.toUserId = ?0 AND e.readAt is NULL AND e.notificationId < ?1")
    List<NotificationReceiver> findUnreadNotificationsByToUserId(
        long toUserId,
        long notificationId,
        Next next
    );

    /**
     * Uses the same unread filter without the id bound, so it counts every unread row for the
     * user.
     */
    @EzyQuery("SELECT count(*) FROM NotificationReceiver e" +
        " WHERE e.toUserId = ?0 AND e.readAt is NULL")
    long countUnreadNotificationsByToUserId(
        long toUserId
    );
}
