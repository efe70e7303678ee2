package org.mideto.ezyplatform.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.mideto.ezyplatform.model.PaginationModel;
import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;
import org.mideto.ezyplatform.pagination.PaginationParameterConverter;
import org.mideto.ezyplatform.repo.CommonPaginationRepository;

/**
 * Pages of an entity type read by keyset, as models. A page asks the repository for one row more
 * than its limit to know whether more rows follow; its tokens hold the position of its last row
 * (next) and of its first row (previous), in the order of its pagination parameter.
 *
 * @param <T> the model type
 * @param <F> the filter type
 * @param <P> the pagination parameter type
 * @param <I> the id type of the entity
 * @param <E> the entity type
 */
public abstract class CommonPaginationService<
    T,
    F extends PaginationFilter,
    P extends PaginationParameter,
    I,
    E> {

    protected final CommonPaginationRepository<F, P, I, E> repository;
    protected final PaginationParameterConverter paginationParameterConverter;

    public CommonPaginationService(
        CommonPaginationRepository<F, P, I, E> repository,
        PaginationParameterConverter paginationParameterConverter
    ) {
        this.repository = repository;
        this.paginationParameterConverter = paginationParameterConverter;
    }

    /**
     * The first rows in the parameter's order (the default order when it is null).
     */
    public PaginationModel<T> getFirstPage(F filter, PaginationParameter parameter, int limit) {
        return getPage(filter, orDefault(parameter), true, false, limit);
    }

    /**
     * The last rows in the parameter's order (the default order when it is null), still listed in
     * that order.
     */
    public PaginationModel<T> getLastPage(F filter, PaginationParameter parameter, int limit) {
        return getPage(filter, orDefault(parameter), false, false, limit);
    }

    public PaginationModel<T> getNextPage(F filter, String nextPageToken, int limit) {
        return getPage(
            filter,
            orDefault(paginationParameterConverter.deserialize(nextPageToken)),
            true,
            true,
            limit
        );
    }

    public PaginationModel<T> getPreviousPage(F filter, String prevPageToken, int limit) {
        return getPage(
            filter,
            orDefault(paginationParameterConverter.deserialize(prevPageToken)),
            false,
            true,
            limit
        );
    }

    @SuppressWarnings("unchecked")
    private P orDefault(PaginationParameter parameter) {
        return parameter != null ? (P) parameter : defaultPaginationParameter();
    }

    private PaginationModel<T> getPage(
        F filter,
        P parameter,
        boolean nextPage,
        boolean fromToken,
        int limit
    ) {
        List<E> rows = nextPage
            ? repository.findNextElements(filter, parameter, limit + 1)
            : repository.findPreviousElements(filter, parameter, limit + 1);
        boolean hasMore = rows.size() > limit;
        List<E> entities = new ArrayList<>(hasMore ? rows.subList(0, limit) : rows);
        if (!nextPage) {
            // the previous rows come nearest first
            Collections.reverse(entities);
        }
        boolean hasNext = nextPage ? hasMore : fromToken;
        boolean hasPrevious = nextPage ? fromToken : hasMore;
        String next = null;
        String prev = null;
        if (!entities.isEmpty()) {
            if (hasNext) {
                next = paginationParameterConverter.serialize(
                    paginationParameterConverter.toPaginationParameter(
                        parameter,
                        entities.get(entities.size() - 1)
                    )
                );
            }
            if (hasPrevious) {
                prev = paginationParameterConverter.serialize(
                    paginationParameterConverter.toPaginationParameter(
                        parameter,
                        entities.get(0)
                    )
                );
            }
        }
        return PaginationModel.<T>builder()
            .items(convertEntities(filter, entities))
            .pageToken(
                PaginationModel.PageToken.builder()
                    .next(next)
                    .prev(prev)
                    .build()
            )
            .continuation(
                PaginationModel.Continuation.builder()
                    .hasNext(hasNext)
                    .hasPrevious(hasPrevious)
                    .build()
            )
            .count(repository.countElements(filter))
            .build();
    }

    /**
     * The models of a page's rows, in their order; a subclass may read what the rows refer to in
     * one go here.
     */
    protected List<T> convertEntities(F filter, List<E> entities) {
        return entities.stream()
            .map(this::convertEntity)
            .collect(Collectors.toList());
    }

    protected abstract T convertEntity(E entity);

    /**
     * The order used when none is asked for.
     */
    protected abstract P defaultPaginationParameter();
}
