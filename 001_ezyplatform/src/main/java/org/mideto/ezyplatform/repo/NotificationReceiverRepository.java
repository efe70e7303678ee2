/*
 * Stores the per-user receiver rows of notifications and fetches one user's rows for a whole batch
 * of notification ids in a single query.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.entity.NotificationReceiver;

public interface NotificationReceiverRepository
    extends EzyDatabaseRepository<Long, NotificationReceiver> {

    /**
     * The user's receiver rows of the given notifications.
     */
    List<NotificationReceiver> findByToUserIdAndNotificationIdIn(
        long toUserId,
        Collection<Long> notificationIds
    );
}
