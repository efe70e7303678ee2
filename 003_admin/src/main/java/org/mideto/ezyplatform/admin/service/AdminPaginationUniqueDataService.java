/*
 * Admin-side service for paging unique-data records that adds no logic of its own: it only hands
 * the admin repository, entity converter and parameter converter to the shared unique-data
 * pagination base class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminUniqueDataPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationUniqueDataRepository;
import org.mideto.ezyplatform.service.PaginationUniqueDataService;

@Service
public class AdminPaginationUniqueDataService
    extends PaginationUniqueDataService {

    public AdminPaginationUniqueDataService(
        AdminPaginationUniqueDataRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminUniqueDataPaginationParameterConverter paginationParameterConverter
    ) {
        // All three collaborators go straight to the parent constructor unchanged.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
