/*
 * Ties the shared keyset pager to NotificationReceiver, taking any PaginationFilter and any
 * PaginationParameter with Long ids.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.NotificationReceiver;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages NotificationReceiver rows.
 */
public class PaginationNotificationReceiverRepository
    extends CommonPaginationRepository<
    PaginationFilter,
    PaginationParameter,
    Long,
    NotificationReceiver> {

    @Override
    protected Class<NotificationReceiver> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of every count and page query.
        return NotificationReceiver.class;
    }
}
