/*
 * Supplies pages of letter receivers through the shared pagination base, which is given the
 * repository and the parameter converter and runs the queries. Unlike the role name and admin
 * pages, the filter type here is LetterReceiverFilter, so callers can narrow receivers beyond
 * paging. This class adds the entity-to-model step and the default order.
 */
package org.mideto.ezyplatform.admin.service;

import com.tvd12.ezyhttp.server.core.annotation.Service;

import org.mideto.ezyplatform.admin.converter.AdminEntityToModelConverter;
import org.mideto.ezyplatform.admin.pagination.AdminLetterReceiverPaginationParameterConverter;
import org.mideto.ezyplatform.admin.repo.AdminPaginationLetterReceiverRepository;
import org.mideto.ezyplatform.entity.LetterReceiver;
import org.mideto.ezyplatform.model.LetterReceiverModel;
import org.mideto.ezyplatform.pagination.IdDescPaginationParameter;
import org.mideto.ezyplatform.pagination.LetterReceiverFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.service.CommonPaginationService;

/**
 * Pages of letter receivers, newest first unless another order is asked for.
 */
@Service
public class AdminPaginationLetterReceiverService extends CommonPaginationService<
    LetterReceiverModel,
    LetterReceiverFilter,
    PaginationParameter,
    Long,
    LetterReceiver> {

    private final AdminEntityToModelConverter entityToModelConverter;

    public AdminPaginationLetterReceiverService(
        AdminPaginationLetterReceiverRepository repository,
        AdminEntityToModelConverter entityToModelConverter,
        AdminLetterReceiverPaginationParameterConverter paginationParameterConverter
    ) {
        // Query parts go to the base; the entity converter is kept here because convertEntity is
        // its only user.
        super(repository, paginationParameterConverter);
        this.entityToModelConverter = entityToModelConverter;
    }

    @Override
    protected LetterReceiverModel convertEntity(LetterReceiver entity) {
        // Called by the base for each entity of a page, turning it into the model that is
        // returned.
        return entityToModelConverter.toModel(entity);
    }

    @Override
    protected PaginationParameter defaultPaginationParameter() {
        // Id descending is used whenever the caller asks for no order, giving newest receivers
        // first.
        return new IdDescPaginationParameter();
    }
}
