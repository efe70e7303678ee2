/*
 * Admin-side service for paging user role records that adds no logic of its own: it only hands the
 * admin repository, entity converter and parameter converter to the shared user role pagination
 * base class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminUserRolePaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationUserRoleRepository;
import org.mideto.ezyplatform.service.PaginationUserRoleService;

@Service
public class AdminPaginationUserRoleService
    extends PaginationUserRoleService {

    public AdminPaginationUserRoleService(
        AdminPaginationUserRoleRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminUserRolePaginationParameterConverter paginationParameterConverter
    ) {
        // All three collaborators go straight to the parent constructor unchanged.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
