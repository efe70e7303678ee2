package org.mideto.ezyplatform.admin.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import java.util.Collection;
import java.util.List;

import org.mideto.ezyplatform.entity.Notification;
import org.mideto.ezyplatform.repo.NotificationRepository;

/**
 * Combines the shared Notification queries with generic storage operations keyed by Long ids.
 */
@EzyRepository
public interface AdminNotificationRepository
    extends NotificationRepository, EzyDatabaseRepository<Long, Notification> {

    List<Notification> findByIdIn(Collection<Long> ids);
}
