/*
 * Admin-side service for paging letter records that adds no logic of its own: it only hands the
 * admin repository, entity converter and parameter converter to the shared letter pagination base
 * class.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminLetterPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationLetterRepository;
import org.mideto.ezyplatform.service.PaginationLetterService;

@Service
public class AdminPaginationLetterService extends PaginationLetterService {

    public AdminPaginationLetterService(
        AdminPaginationLetterRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminLetterPaginationParameterConverter paginationParameterConverter
    ) {
        // All three collaborators go straight to the parent constructor unchanged.
        super(repository, entityToModelConverter, paginationParameterConverter);
    }
}
