/*
 * Admin-side service for paging media records that adds no logic of its own: it only hands the
 * admin repository, entity converter and parameter converter to the shared media pagination base
 * class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminMediaPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationMediaRepository;
import org.mideto.ezyplatform.service.PaginationMediaService;

@Service
public class AdminPaginationMediaService extends PaginationMediaService {

    public AdminPaginationMediaService(
        AdminPaginationMediaRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminMediaPaginationParameterConverter paginationParameterConverter
    ) {
        // All three collaborators go straight to the parent constructor unchanged.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
