/*
 * Admin-side service for paging link records that adds no logic of its own: it only hands the
 * admin repository, entity converter and parameter converter to the shared link pagination base
 * class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminLinkPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationLinkRepository;
import org.mideto.ezyplatform.service.PaginationLinkService;

@Service
public class AdminPaginationLinkService extends PaginationLinkService {

    public AdminPaginationLinkService(
        AdminPaginationLinkRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminLinkPaginationParameterConverter paginationParameterConverter
    ) {
        // The argument order must match the parent constructor: repository, then entity converter,
        // then parameter converter.
        super(
            repository,
            entityToModelConverter,
            paginationParameterConverter
        );
    }
}
