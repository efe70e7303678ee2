/*
 * Admin-side service for paging notification records that adds no logic of its own: it only hands
 * the admin repository, entity converter and parameter converter to the shared notification
 * pagination base class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminNotificationPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationNotificationRepository;
import org.mideto.ezyplatform.service.PaginationNotificationService;

@Service
public class AdminPaginationNotificationService
    extends PaginationNotificationService {

    public AdminPaginationNotificationService(
        AdminPaginationNotificationRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminNotificationPaginationParameterConverter paginationParameterConverter
    ) {
        // All three collaborators go straight to the parent constructor, in the order it declares
        // them.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
