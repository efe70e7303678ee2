/*
 * Admin-side service for paging user access token records that adds no logic of its own: it only
 * hands the admin repository, entity converter and parameter converter to the shared access token
 * pagination base class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminUserAccessTokenPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationUserAccessTokenRepository;
import org.mideto.ezyplatform.service.PaginationUserAccessTokenService;

@Service
public class AdminPaginationUserAccessTokenService
    extends PaginationUserAccessTokenService {

    public AdminPaginationUserAccessTokenService(
        AdminPaginationUserAccessTokenRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminUserAccessTokenPaginationParameterConverter paginationParameterConverter
    ) {
        // All three collaborators go straight to the parent constructor unchanged.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
