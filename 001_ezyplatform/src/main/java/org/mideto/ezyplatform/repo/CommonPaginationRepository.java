package org.mideto.ezyplatform.repo;

import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.TypedQuery;

import org.mideto.ezyplatform.pagination.PaginationFilter;
import org.mideto.ezyplatform.pagination.PaginationParameter;

import lombok.Setter;

/**
 * Reads pages of one entity type by keyset: the filter chooses the rows, the pagination parameter
 * their order and the row a page starts after. Subclasses name the entity type; the entity
 * manager factory is the one the repositories are made on.
 *
 * @param <F> the filter type
 * @param <P> the pagination parameter type
 * @param <I> the id type of the entity
 * @param <E> the entity type
 */
public abstract class CommonPaginationRepository<
    F extends PaginationFilter,
    P extends PaginationParameter,
    I,
    E> {

    @Setter
    @EzyAutoBind
    protected EntityManagerFactory entityManagerFactory;

    /**
     * At most limit rows after the parameter's position in its order; the first rows when it holds
     * no position.
     */
    public List<E> findNextElements(F filter, P paginationParameter, int limit) {
        return findElements(filter, paginationParameter, true, limit);
    }

    /**
     * At most limit rows before the parameter's position, nearest first (so in the reverse
     * order); the last rows, last first, when it holds no position.
     */
    public List<E> findPreviousElements(F filter, P paginationParameter, int limit) {
        return findElements(filter, paginationParameter, false, limit);
    }

    /**
     * How many rows the filter matches.
     */
    public long countElements(F filter) {
        StringBuilder query = new StringBuilder()
            .append("SELECT COUNT(e) FROM ")
            .append(getEntityName())
            .append(" e");
        String condition = filter != null ? filter.matchingCondition() : null;
        if (condition != null) {
            query.append(" WHERE ").append(condition);
        }
        EntityManager entityManager = entityManagerFactory.createEntityManager();
        try {
            TypedQuery<Long> typedQuery = entityManager.createQuery(query.toString(), Long.class);
            if (filter != null) {
                setParameters(typedQuery, filter.parameters());
            }
            return typedQuery.getSingleResult();
        } finally {
            entityManager.close();
        }
    }

    protected List<E> findElements(
        F filter,
        P paginationParameter,
        boolean nextPage,
        int limit
    ) {
        List<String> conditions = new ArrayList<>();
        String filterCondition = filter != null ? filter.matchingCondition() : null;
        if (filterCondition != null) {
            conditions.add("(" + filterCondition + ")");
        }
        String pageCondition = paginationParameter.paginationCondition(nextPage);
        if (pageCondition != null) {
            conditions.add("(" + pageCondition + ")");
        }
        StringBuilder query = new StringBuilder()
            .append("SELECT e FROM ")
            .append(getEntityName())
            .append(" e");
        if (!conditions.isEmpty()) {
            query.append(" WHERE ").append(String.join(" AND ", conditions));
        }
        query.append(" ORDER BY ").append(paginationParameter.orderBy(nextPage));
        EntityManager entityManager = entityManagerFactory.createEntityManager();
        try {
            TypedQuery<E> typedQuery = entityManager.createQuery(query.toString(), getEntityType());
            if (filter != null) {
                setParameters(typedQuery, filter.parameters());
            }
            setParameters(typedQuery, paginationParameter.parameters());
            typedQuery.setMaxResults(limit);
            return typedQuery.getResultList();
        } finally {
            entityManager.close();
        }
    }

    private static void setParameters(TypedQuery<?> query, Map<String, Object> parameters) {
        for (Map.Entry<String, Object> e : parameters.entrySet()) {
            query.setParameter(e.getKey(), e.getValue());
        }
    }

    protected String getEntityName() {
        return entityManagerFactory.getMetamodel().entity(getEntityType()).getName();
    }

    /**
     * Must return the class named as the last type argument.
     */
    protected abstract Class<E> getEntityType();
}
