/*
 * Binds the shared data meta pagination service to the admin module's own repository, entity
 * converter and parameter converter.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminDataMetaPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationDataMetaRepository;
import org.mideto.ezyplatform.service.PaginationDataMetaService;

/**
 * Admin variant of the data meta pagination service (a media's replaced files).
 */
@Service
public class AdminPaginationDataMetaService extends PaginationDataMetaService {

    public AdminPaginationDataMetaService(
        AdminPaginationDataMetaRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminDataMetaPaginationParameterConverter paginationParameterConverter
    ) {
        // Nothing is overridden, so paging, conversion and default order all come from
        // PaginationDataMetaService; only these three admin-side collaborators differ.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
