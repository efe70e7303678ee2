/*
 * Gives NotificationReceiver queries for the admin side on top of the shared queries and the
 * Long-keyed storage. The unread list and the unread count use the same condition, so the count
 * equals the total rows that the list can page through.
 */
package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.database.annotation.EzyRepository;
import com.tvd12.ezyfox.util.Next;

import java.util.List;

import org.mideto.ezyplatform.entity.NotificationReceiver;
import org.mideto.ezyplatform.repo.NotificationReceiverRepository;

/**
 * Adds NotificationReceiver lookups by admin to the shared queries and the Long-keyed storage.
 */
@EzyRepository
public interface AdminNotificationReceiverRepository
    extends NotificationReceiverRepository, EzyDatabaseRepository<Long, NotificationReceiver> {

    /**
     * The query comes from the method name and matches the notification id and the receiving admin
     * id.
     */
    NotificationReceiver findByNotificationIdAndToAdminId(
        long notificationId,
        long toAdminId
    );

    /**
     * A row counts as unread only while readAt is null. Next limits the rows returned, and since
     * the query has no ORDER BY, their order is not fixed.
     */
    @EzyQuery("SELECT e FROM NotificationReceiver e" +
        " WHERE e.toAdminId = ?0 AND e.readAt is NULL")
    List<NotificationReceiver> findUnreadNotificationsByToAdminId(
        long toAdminId,
        Next next
    );

    /**
     * Same filter as the list above, without paging, so it counts every unread row for the admin.
     */
    @EzyQuery("SELECT count(*) FROM NotificationReceiver e" +
        " WHERE e.toAdminId = ?0 AND e.readAt is NULL")
    long countUnreadNotificationsByToAdminId(long toAdminId);
}
