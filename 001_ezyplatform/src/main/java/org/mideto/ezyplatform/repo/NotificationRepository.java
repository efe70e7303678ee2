/*
 * Generic Long-keyed storage of Notification rows, declaring no queries of its own.
 */
package org.mideto.ezyplatform.repo;

import com.tvd12.ezydata.database.EzyDatabaseRepository;

import org.mideto.ezyplatform.entity.Notification;

public interface NotificationRepository extends EzyDatabaseRepository<Long, Notification> {}
