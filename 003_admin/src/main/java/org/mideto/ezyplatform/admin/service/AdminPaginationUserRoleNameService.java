/*
 * Admin-side service for paging user role name records that adds no logic of its own: it only
 * hands the admin repository, entity converter and parameter converter to the shared role name
 * pagination base class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminUserRoleNamePaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationUserRoleNameRepository;
import org.mideto.ezyplatform.service.PaginationUserRoleNameService;

@Service
public class AdminPaginationUserRoleNameService
    extends PaginationUserRoleNameService {

    public AdminPaginationUserRoleNameService(
        AdminPaginationUserRoleNameRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminUserRoleNamePaginationParameterConverter paginationParameterConverter
    ) {
        // All three collaborators go straight to the parent constructor unchanged.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
