/*
 * Admin-side service for paging user meta records that adds no logic of its own: it only hands the
 * admin repository, entity converter and parameter converter to the shared user meta pagination
 * base class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminUserMetaPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationUserMetaRepository;
import org.mideto.ezyplatform.service.PaginationUserMetaService;

@Service
public class AdminPaginationUserMetaService
    extends PaginationUserMetaService {

    public AdminPaginationUserMetaService(
        AdminPaginationUserMetaRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminUserMetaPaginationParameterConverter paginationParameterConverter
    ) {
        // All three collaborators go straight to the parent constructor unchanged.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
