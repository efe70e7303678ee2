/*
 * Ties the shared keyset pager to Notification, taking any PaginationFilter and any
 * PaginationParameter.
 */
package org.mideto.ezyplatform.repo;

import org.mideto.ezyplatform.entity.Notification;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

/**
 * Pages Notification rows.
 */
public class PaginationNotificationRepository
    extends CommonPaginationRepository<PaginationFilter, PaginationParameter, Long, Notification> {

    @Override
    protected Class<Notification> getEntityType() {
        // The metamodel name of this class becomes the FROM entity of each count and page query.
        return Notification.class;
    }
}
