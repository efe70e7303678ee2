/*
 * Connects the shared notification pagination logic to the web module's beans. The constructor
 * hands the web notification repository, the notification receiver repository and both converters
 * to PaginationNotificationService, and the class adds nothing else.
 */
package org.mideto.ezyplatform.web.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.service.PaginationNotificationService;
import org.mideto.ezyplatform.web.converter.WebEntityToModelConverter;
import org.mideto.ezyplatform.web.pagination.WebNotificationPaginationParameterConverter;
import org.mideto.ezyplatform.web.repo.WebNotificationReceiverRepository;
import org.mideto.ezyplatform.web.repo.WebPaginationNotificationRepository;

/**
 * Web variant of the notification pagination service; each notification is shown as its
 * receiver got it.
 */
@Service
public class WebPaginationNotificationService extends PaginationNotificationService {

    public WebPaginationNotificationService(
        WebPaginationNotificationRepository repository,
        WebNotificationReceiverRepository notificationReceiverRepository,
        WebEntityToModelConverter entityToModelConverter,
        WebNotificationPaginationParameterConverter paginationParameterConverter
    ) {
        // Argument order follows the superclass constructor, so the receiver repository comes
        // second and the parameter converter comes last.
        super(
            repository,
            notificationReceiverRepository,
            entityToModelConverter,
            paginationParameterConverter
        );
    }
}
