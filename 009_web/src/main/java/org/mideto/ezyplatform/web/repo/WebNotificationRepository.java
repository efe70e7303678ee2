/*
 * Exposes Notification storage to the web module by combining the shared NotificationRepository
 * contract with Long-keyed database repository operations.
 */
package org.mideto.ezyplatform.web.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyRepository;

import org.mideto.ezyplatform.entity.Notification;
import org.mideto.ezyplatform.repo.NotificationRepository;

@EzyRepository
public interface WebNotificationRepository
    extends NotificationRepository, EzyDatabaseRepository<Long, Notification> {}
