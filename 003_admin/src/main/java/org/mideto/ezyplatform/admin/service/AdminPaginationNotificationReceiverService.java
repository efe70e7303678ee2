/*
 * Admin-side service for paging notification receiver records that adds no logic of its own: it
 * only hands the admin repository, entity converter and parameter converter to the shared
 * notification receiver pagination base class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminNotificationReceiverPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationNotificationReceiverRepository;
import org.mideto.ezyplatform.service.PaginationNotificationReceiverService;

@Service
public class AdminPaginationNotificationReceiverService
    extends PaginationNotificationReceiverService {

    public AdminPaginationNotificationReceiverService(
        AdminPaginationNotificationReceiverRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminNotificationReceiverPaginationParameterConverter paginationParameterConverter
    ) {
        // All three collaborators go straight to the parent constructor unchanged, in the order it
        // declares them.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
