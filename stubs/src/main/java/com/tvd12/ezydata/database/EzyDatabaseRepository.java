// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezydata.database;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Generic storage operations on one entity type. {@code @EzyRepository} interfaces extend it and
 * get a generated implementation from
 * {@link com.tvd12.ezydata.database.support.DatabaseRepositoryFactory}.
 *
 * <p>The id parameters are typed {@code Object} because some callers pass another value than the
 * declared id type {@code I}. An id is accepted when it is an instance of the entity's id type, a
 * number or numeric string for a numeric id, or an object whose properties name entity
 * attributes (then the rows whose attributes equal those property values are meant).
 *
 * @param <I> the id type
 * @param <E> the entity type
 */
public interface EzyDatabaseRepository<I, E> {

    /**
     * Inserts a new entity (its generated id is written back into it) or updates an existing one,
     * in its own transaction.
     */
    void save(E entity);

    /**
     * Saves every entity in one transaction; an empty collection does nothing.
     */
    void save(Collection<E> entities);

    /**
     * @return the entity, or null when there is none
     */
    E findById(Object id);

    Optional<E> findByIdOptional(Object id);

    /**
     * @return the first entity whose attribute {@code field} equals {@code value}, or null
     */
    E findByField(String field, Object value);

    List<E> findListByField(String field, Object value);

    boolean containsById(Object id);

    boolean containsByField(String field, Object value);

    long count();

    /**
     * Removes the entity with this id; an unknown id does nothing.
     */
    void delete(Object id);

    /**
     * Removes the entities with these ids in one transaction.
     *
     * @return how many entities were removed
     */
    int deleteByIds(Collection<?> ids);

    List<E> findAll();
}
