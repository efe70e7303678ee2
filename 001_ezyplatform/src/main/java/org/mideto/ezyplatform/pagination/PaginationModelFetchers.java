package org.mideto.ezyplatform.pagination;

import com.tvd12.ezyfox.io.EzyStrings;

import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.service.CommonPaginationService;

/**
 * Reads the page a list request asks for.
 */
public final class PaginationModelFetchers {

    private PaginationModelFetchers() {
    }

    /**
     * The page after nextPageToken, else the page before prevPageToken, else the last page when
     * lastPage is set, else the first page; the last and first pages in the sort order (the
     * service's default order when it is blank or unknown).
     */
    public static <T, F extends PaginationFilter> PaginationModel<T> getPaginationModelBySortOrder(
        CommonPaginationService<T, F, ?, ?, ?> paginationService,
        PaginationParameterConverter paginationParameterConverter,
        F filter,
        String sortOrder,
        String nextPageToken,
        String prevPageToken,
        boolean lastPage,
        int limit
    ) {
        if (EzyStrings.isNotBlank(nextPageToken)) {
            return paginationService.getNextPage(filter, nextPageToken, limit);
        }
        if (EzyStrings.isNotBlank(prevPageToken)) {
            return paginationService.getPreviousPage(filter, prevPageToken, limit);
        }
        PaginationParameter parameter =
            paginationParameterConverter.newPaginationParameter(sortOrder);
        return lastPage
            ? paginationService.getLastPage(filter, parameter, limit)
            : paginationService.getFirstPage(filter, parameter, limit);
    }
}
