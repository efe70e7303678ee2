/*
 * Serves pages of notifications through CommonPaginationService and, when the filter names a
 * receiving user, attaches that user's receiver row to each notification. convertEntities reads
 * the user id, fetches the matching receiver rows for the whole page in one query keyed by
 * notification id, and passes each notification with its row, or with a blank row, to the
 * converter. The three-argument constructor leaves the receiver repository null, which sends every
 * page down the base conversion.
 */
package org.mideto.ezyplatform.service;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.converter.DefaultEntityToModelConverter;
import org.mideto.ezyplatform.entity.Notification;
import org.mideto.ezyplatform.entity.NotificationReceiver;
import org.mideto.ezyplatform.model.NotificationModel;
import org.mideto.ezyplatform.pagination.DefaultNotificationFilter;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.NotificationReceiverRepository;
import org.mideto.ezyplatform.repo.PaginationNotificationRepository;

/**
 * Pages of notifications, newest first unless another order is asked for. With a notification
 * receiver repository and a DefaultNotificationFilter naming a user, each notification is shown as
 * that user received it (read time, receive status ...); otherwise the receiver's fields stay
 * unset.
 */
public class PaginationNotificationService extends CommonPaginationService<
    NotificationModel,
    PaginationFilter,
    PaginationParameter,
    Long,
    Notification> {

    protected final NotificationReceiverRepository notificationReceiverRepository;
    protected final DefaultEntityToModelConverter entityToModelConverter;

    public PaginationNotificationService(
        PaginationNotificationRepository repository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        // Passes null as the receiver repository, so the lookup in convertEntities is always
        // skipped.
        this(repository, null, entityToModelConverter, paginationParameterConverter);
    }

    public PaginationNotificationService(
        PaginationNotificationRepository repository,
        NotificationReceiverRepository notificationReceiverRepository,
        DefaultEntityToModelConverter entityToModelConverter,
        PaginationParameterConverter paginationParameterConverter
    ) {
        super(repository, paginationParameterConverter);
        this.notificationReceiverRepository = notificationReceiverRepository;
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected List<NotificationModel> convertEntities(
        PaginationFilter filter,
        List<Notification> entities
    ) {
        // A filter that is not a DefaultNotificationFilter yields 0, and the check below treats
        // that the same as having no user.
        long toUserId = filter instanceof DefaultNotificationFilter
            ? ((DefaultNotificationFilter) filter).getToUserId()
            : 0L;
        // A page with no notifications returns before the query, so the repository never receives
        // an empty id list.
        if (toUserId <= 0 || notificationReceiverRepository == null || entities.isEmpty()) {
            return super.convertEntities(filter, entities);
        }
        // For notifications 9, 8 and 6 and user 17, a single query returns the rows for all of
        // them. When two rows have the same notification id, the merge keeps the first; without a
        // merge function, toMap would throw IllegalStateException on the duplicate key.
        Map<Long, NotificationReceiver> receiverByNotificationId = notificationReceiverRepository
            .findByToUserIdAndNotificationIdIn(
                toUserId,
                entities.stream().map(Notification::getId).collect(Collectors.toList())
            )
            .stream()
            .collect(Collectors.toMap(
                NotificationReceiver::getNotificationId,
                Function.identity(),
                (a, b) -> a
            ));
        // The result follows the page order, not the order of the query result. Notification 8,
        // with no row for the user, is paired with an empty NotificationReceiver, so the converter
        // always receives a receiver object.
        return entities.stream()
            .map(it -> entityToModelConverter.toModel(
                it,
                receiverByNotificationId.getOrDefault(it.getId(), new NotificationReceiver())
            ))
            .collect(Collectors.toList());
    }

    @Override
    protected NotificationModel convertEntity(Notification entity) {
        // Uses an empty receiver, which matches what convertEntities supplies for a notification
        // that has no row for the user.
        return entityToModelConverter.toModel(entity, new NotificationReceiver());
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        return new IdDescPaginationParameter();
    }
}
