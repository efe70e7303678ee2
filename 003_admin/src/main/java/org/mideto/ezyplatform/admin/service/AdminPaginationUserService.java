/*
 * Admin-side service for paging users that adds no logic of its own. It forwards four
 * collaborators to the shared user pagination base class: the admin record-count service, the user
 * repository, the entity converter and the parameter converter.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminUserPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationUserRepository;
import org.mideto.ezyplatform.service.PaginationUserService;

@Service
public class AdminPaginationUserService extends PaginationUserService {

    public AdminPaginationUserService(
        AdminDataRecordCountService dataRecordCountService,
        AdminPaginationUserRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminUserPaginationParameterConverter paginationParameterConverter
    ) {
        // The argument order must match the parent constructor, with the count service first and
        // the repository second.
        super(
            dataRecordCountService,
            repository,
            entityToModelConverter,
            paginationParameterConverter
        );
    }
}
