/*
 * Serves pages of notification receiver rows by giving CommonPaginationService the repository and
 * parameter converter, a conversion from NotificationReceiver to NotificationReceiverModel, and a
 * default order. Each row is converted on its own, without being joined to the notification it
 * belongs to.
 */
package org.mideto.ezyplatform.service;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.NotificationReceiver;
import org.mideto.ezyplatform.model.NotificationReceiverModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.PaginationNotificationReceiverRepository;

/**
 * Pages of notification receivers, newest first unless another order is asked for.
 */
public class PaginationNotificationReceiverService extends CommonPaginationService<
    NotificationReceiverModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    NotificationReceiver> {

    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationNotificationReceiverService(
        PaginationNotificationReceiverRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected NotificationReceiverModel convertEntity(NotificationReceiver entity) {
        // Maps only the fields that the receiver row itself carries; the parent notification is
        // not loaded here.
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // Builds a new parameter on each call, so no two requests share one instance.
        return new IdDescPaginationParameter();
    }
}
