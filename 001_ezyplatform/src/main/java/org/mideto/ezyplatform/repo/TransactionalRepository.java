package org.mideto.ezyplatform.repo;

import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.LockModeType;
import javax.persistence.TypedQuery;

import lombok.Setter;

/**
 * Runs several reads and writes of one entity type in one transaction, for updates that must not
 * interleave with others (read a row, then change or add it). The entity manager factory is the
 * one the repositories are made on.
 *
 * @param <E> the entity type
 */
public abstract class TransactionalRepository<E> {

    @Setter
    @EzyAutoBind
    protected EntityManagerFactory entityManagerFactory;

    /**
     * Calls the function with a new entity manager inside a transaction, commits and closes it;
     * when the function throws, the transaction is rolled back and the exception passed on.
     */
    public <R> R executeInTransaction(Function<EntityManager, R> function) {
        EntityManager entityManager = entityManagerFactory.createEntityManager();
        EntityTransaction transaction = entityManager.getTransaction();
        try {
            transaction.begin();
            R result = function.apply(entityManager);
            transaction.commit();
            return result;
        } catch (RuntimeException e) {
            if (transaction.isActive()) {
                transaction.rollback();
            }
            throw e;
        } finally {
            entityManager.close();
        }
    }

    /**
     * The rows whose attributes equal the given values, by ascending id, locked for writing until
     * the transaction of the entity manager ends. Call it inside executeInTransaction.
     */
    public List<E> findForUpdate(EntityManager entityManager, Map<String, Object> fieldValues) {
        List<String> conditions = new ArrayList<>();
        for (String field : fieldValues.keySet()) {
            if (!field.matches("[A-Za-z][A-Za-z0-9]*")) {
                throw new IllegalArgumentException("not a field name: " + field);
            }
            conditions.add("e." + field + " = :" + field);
        }
        String entityName = entityManager.getMetamodel().entity(getEntityType()).getName();
        StringBuilder query = new StringBuilder()
            .append("SELECT e FROM ")
            .append(entityName)
            .append(" e");
        if (!conditions.isEmpty()) {
            query.append(" WHERE ").append(String.join(" AND ", conditions));
        }
        query.append(" ORDER BY e.id ASC");
        TypedQuery<E> typedQuery = entityManager
            .createQuery(query.toString(), getEntityType())
            .setLockMode(LockModeType.PESSIMISTIC_WRITE);
        for (Map.Entry<String, Object> e : fieldValues.entrySet()) {
            typedQuery.setParameter(e.getKey(), e.getValue());
        }
        return typedQuery.getResultList();
    }

    /**
     * Must return the class named as the type argument.
     */
    protected abstract Class<E> getEntityType();
}
