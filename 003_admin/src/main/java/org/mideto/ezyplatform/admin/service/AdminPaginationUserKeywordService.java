/*
 * Admin-side service for paging user keyword records that adds no logic of its own: it only hands
 * the admin repository, entity converter and parameter converter to the shared user keyword
 * pagination base class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminUserKeywordPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationUserKeywordRepository;
import org.mideto.ezyplatform.service.PaginationUserKeywordService;

@Service
public class AdminPaginationUserKeywordService
    extends PaginationUserKeywordService {

    public AdminPaginationUserKeywordService(
        AdminPaginationUserKeywordRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminUserKeywordPaginationParameterConverter paginationParameterConverter
    ) {
        // All three collaborators go straight to the parent constructor unchanged.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
