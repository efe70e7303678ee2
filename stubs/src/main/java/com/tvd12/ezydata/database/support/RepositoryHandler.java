// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezydata.database.support;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Parameter;
import javax.persistence.Query;

import com.tvd12.ezydata.database.EzyDatabaseRepository;
import com.tvd12.ezyfox.database.annotation.EzyQuery;
import com.tvd12.ezyfox.util.Next;

/**
 * The implementation behind one repository proxy. Every method of the interface is read once,
 * when the proxy is made, into an {@link Invoker}; a method that can not be implemented makes the
 * creation fail with its name.
 */
final class RepositoryHandler implements InvocationHandler {

    private static final Set<String> BUILT_INS = Set.of(
        "save/1", "findById/1", "findByIdOptional/1", "findByField/2", "findListByField/2",
        "containsById/1", "containsByField/2", "count/0", "delete/1", "deleteByIds/1", "findAll/0"
    );

    private final Class<?> repositoryInterface;
    private final EntityManagerFactory entityManagerFactory;
    private final EntityInfo entity;
    private final Map<TypeVariable<?>, Type> typeArguments;
    private final Map<Method, Invoker> invokers = new HashMap<>();
    private final Map<String, Invoker> invokersBySignature = new HashMap<>();

    RepositoryHandler(
        Class<?> repositoryInterface,
        EntityManagerFactory entityManagerFactory,
        Function<Class<?>, EntityInfo> entityInfos
    ) {
        this.repositoryInterface = repositoryInterface;
        this.entityManagerFactory = entityManagerFactory;
        this.typeArguments = Types.typeArguments(repositoryInterface);
        Type entityType = typeArguments.get(EzyDatabaseRepository.class.getTypeParameters()[1]);
        Class<?> entityClass = entityType == null ? null : Types.rawClass(entityType);
        this.entity = entityClass == null || entityClass == Object.class
            ? null
            : entityInfos.apply(entityClass);
        List<String> problems = new ArrayList<>();
        for (Method method : repositoryInterface.getMethods()) {
            if (Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            try {
                Invoker invoker = createInvoker(method);
                invokers.put(method, invoker);
                invokersBySignature.putIfAbsent(signature(method), invoker);
            }
            catch (RuntimeException e) {
                problems.add(method.getName() + ": " + e.getMessage());
            }
        }
        if (!problems.isEmpty()) {
            throw new IllegalStateException(
                "can not implement " + repositoryInterface.getName() + ": " + String.join("; ", problems)
            );
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object[] arguments = args == null ? new Object[0] : args;
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == arguments[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "repository " + repositoryInterface.getName();
            }
        }
        Invoker invoker = invokers.get(method);
        if (invoker == null) {
            invoker = invokersBySignature.get(signature(method));
        }
        if (invoker == null) {
            throw new UnsupportedOperationException(method.toString());
        }
        if (invoker == DEFAULT_METHOD) {
            return InvocationHandler.invokeDefault(proxy, method, args);
        }
        return invoker.invoke(arguments);
    }

    private static final Invoker DEFAULT_METHOD = arguments -> {
        throw new IllegalStateException("default methods are called through the proxy");
    };

    private Invoker createInvoker(Method method) {
        if (method.isDefault()) {
            return DEFAULT_METHOD;
        }
        EzyQuery query = method.getAnnotation(EzyQuery.class);
        if (query != null) {
            return annotatedQuery(method, query.value());
        }
        if (BUILT_INS.contains(method.getName() + "/" + method.getParameterCount())) {
            requireEntity(method);
            return builtIn(method);
        }
        if (DerivedQuery.looksDerived(method.getName())) {
            requireEntity(method);
            return derivedQuery(method);
        }
        throw new IllegalArgumentException(
            "neither @EzyQuery, a built-in operation, nor a find/count/delete/existsBy name"
        );
    }

    private void requireEntity(Method method) {
        if (entity == null) {
            throw new IllegalArgumentException(
                "the interface does not extend EzyDatabaseRepository<I, E> with an entity type"
            );
        }
    }

    // ----- @EzyQuery ----------------------------------------------------------------------------

    private Invoker annotatedQuery(Method method, String text) {
        Jpql.Renumbered renumbered = Jpql.renumber(text);
        int nextIndex = nextParameterIndex(method);
        int[] valueIndexes = valueParameterIndexes(method, nextIndex);
        if (!renumbered.indexes.isEmpty() && renumbered.indexes.last() >= valueIndexes.length) {
            throw new IllegalArgumentException(
                "the query uses ?" + renumbered.indexes.last() + " (ordinals start at ?0) but the method has only "
                    + valueIndexes.length + " query parameter(s)"
            );
        }
        boolean modifying = Jpql.isModifying(text);
        ResultShape shape = new ResultShape(
            method.getGenericReturnType(),
            typeArguments,
            entity == null ? null : entity.type,
            modifying ? Collections.emptyList() : Jpql.selectItemNames(text)
        );
        validate(renumbered.query);
        String jpql = renumbered.query;
        return arguments -> {
            if (modifying) {
                Object updated = inTransaction(em -> {
                    Query q = em.createQuery(jpql);
                    bindAnnotated(q, renumbered, valueIndexes, arguments);
                    return q.executeUpdate();
                });
                return shape.fromValue(updated);
            }
            return read(em -> {
                Query q = em.createQuery(jpql);
                bindAnnotated(q, renumbered, valueIndexes, arguments);
                limit(q, shape, nextIndex, arguments);
                return shape.fromList(q.getResultList());
            });
        };
    }

    private static void bindAnnotated(
        Query query,
        Jpql.Renumbered renumbered,
        int[] valueIndexes,
        Object[] arguments
    ) {
        for (int index : renumbered.indexes) {
            int position = index + 1;
            Object value = arguments[valueIndexes[index]];
            Class<?> expected = null;
            try {
                Parameter<?> parameter = query.getParameter(position);
                expected = parameter.getParameterType();
            }
            catch (RuntimeException e) {
                // unknown expected type: bind the value as it is
            }
            List<Object> list = Values.toList(value, expected);
            query.setParameter(position, list != null ? list : Values.convert(value, expected));
        }
    }

    // ----- derived names ------------------------------------------------------------------------

    private Invoker derivedQuery(Method method) {
        DerivedQuery derived = DerivedQuery.parse(method.getName(), entity.name, entity.attributes);
        int nextIndex = nextParameterIndex(method);
        int[] valueIndexes = valueParameterIndexes(method, nextIndex);
        if (valueIndexes.length != derived.parameterTypes.size()) {
            throw new IllegalArgumentException(
                "the name needs " + derived.parameterTypes.size() + " parameter(s) but the method has "
                    + valueIndexes.length
            );
        }
        ResultShape shape = new ResultShape(
            method.getGenericReturnType(),
            typeArguments,
            entity.type,
            Collections.emptyList()
        );
        if (derived.kind == DerivedQuery.Kind.FIND && shape.mode != ResultShape.Mode.VOID
            && !shape.elementType.isAssignableFrom(entity.type)) {
            throw new IllegalArgumentException(
                "a derived find returns " + entity.type.getSimpleName() + " rows, not "
                    + shape.elementType.getName()
            );
        }
        validate(derived.jpql);
        return arguments -> {
            Object[] values = new Object[valueIndexes.length];
            boolean empty = false;
            for (int i = 0; i < valueIndexes.length; ++i) {
                Object value = arguments[valueIndexes[i]];
                Class<?> type = derived.parameterTypes.get(i);
                if (derived.collectionParameters.get(i)) {
                    List<Object> list = Values.toList(value, type);
                    if (list == null) {
                        list = Collections.singletonList(Values.convert(value, type));
                    }
                    empty |= list.isEmpty();
                    values[i] = list;
                }
                else {
                    values[i] = Values.convert(value, type);
                }
            }
            switch (derived.kind) {
                case FIND:
                    if (empty) {
                        return shape.fromList(Collections.emptyList());
                    }
                    return read(em -> {
                        Query q = em.createQuery(derived.jpql);
                        bindAll(q, values);
                        limit(q, shape, nextIndex, arguments);
                        return shape.fromList(q.getResultList());
                    });
                case COUNT:
                case EXISTS: {
                    long count = empty ? 0L : read(em -> {
                        Query q = em.createQuery(derived.jpql);
                        bindAll(q, values);
                        return ((Number) q.getSingleResult()).longValue();
                    });
                    return shape.fromValue(derived.kind == DerivedQuery.Kind.EXISTS ? count > 0 : count);
                }
                default: {
                    int deleted = empty ? 0 : inTransaction(em -> {
                        Query q = em.createQuery(derived.jpql);
                        bindAll(q, values);
                        return q.executeUpdate();
                    });
                    return shape.fromValue(deleted);
                }
            }
        };
    }

    private static void bindAll(Query query, Object[] values) {
        for (int i = 0; i < values.length; ++i) {
            query.setParameter(i + 1, values[i]);
        }
    }

    // ----- built-in CRUD ------------------------------------------------------------------------

    private Invoker builtIn(Method method) {
        ResultShape shape = new ResultShape(
            method.getGenericReturnType(),
            typeArguments,
            entity.type,
            Collections.emptyList()
        );
        switch (method.getName()) {
            case "save":
                return arguments -> {
                    save(arguments[0]);
                    return shape.mode == ResultShape.Mode.SINGLE ? arguments[0] : null;
                };
            case "findById":
                return arguments -> shape.fromValue(findById(arguments[0]));
            case "findByIdOptional":
                return arguments -> Optional.ofNullable(findById(arguments[0]));
            case "containsById":
                return arguments -> shape.fromValue(findById(arguments[0]) != null);
            case "findByField":
                return arguments -> shape.fromList(findByField(
                    (String) arguments[0], arguments[1], true
                ));
            case "findListByField":
                return arguments -> shape.fromList(findByField(
                    (String) arguments[0], arguments[1], false
                ));
            case "containsByField":
                return arguments -> shape.fromValue(!findByField(
                    (String) arguments[0], arguments[1], true
                ).isEmpty());
            case "count":
                return arguments -> shape.fromValue(read(em ->
                    em.createQuery("SELECT COUNT(e) FROM " + entity.name + " e").getSingleResult()
                ));
            case "findAll":
                return arguments -> shape.fromList(read(em ->
                    em.createQuery("SELECT e FROM " + entity.name + " e").getResultList()
                ));
            case "delete":
                return arguments -> shape.fromValue(deleteByIds(Collections.singletonList(arguments[0])));
            case "deleteByIds":
                return arguments -> shape.fromValue(deleteByIds(asCollection(arguments[0])));
            default:
                throw new IllegalArgumentException("unknown built-in operation");
        }
    }

    private void save(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("can not save null");
        }
        Collection<?> entities = value instanceof Collection
            ? (Collection<?>) value
            : Collections.singletonList(value);
        if (entities.isEmpty()) {
            return;
        }
        inTransaction(em -> {
            for (Object item : entities) {
                if (entity.isNew(item)) {
                    em.persist(item);
                }
                else {
                    em.merge(item);
                }
            }
            return null;
        });
    }

    private Object findById(Object value) {
        Object id = entity.toId(value);
        if (id != null) {
            return read(em -> em.find(entity.type, id));
        }
        Map<String, Object> properties = requireProperties(value);
        return read(em -> {
            Query q = em.createQuery("SELECT e FROM " + entity.name + " e WHERE " + where(properties));
            bindProperties(q, properties);
            q.setMaxResults(1);
            List<?> rows = q.getResultList();
            return rows.isEmpty() ? null : rows.get(0);
        });
    }

    private List<?> findByField(String field, Object value, boolean first) {
        String name = entity.attributeName(field);
        Class<?> type = entity.attributeType(name);
        return read(em -> {
            Query q;
            if (value == null) {
                q = em.createQuery("SELECT e FROM " + entity.name + " e WHERE e." + name + " IS NULL");
            }
            else {
                q = em.createQuery("SELECT e FROM " + entity.name + " e WHERE e." + name + " = ?1");
                q.setParameter(1, Values.convert(value, type));
            }
            if (first) {
                q.setMaxResults(1);
            }
            return q.getResultList();
        });
    }

    private int deleteByIds(Collection<?> ids) {
        if (ids.isEmpty()) {
            return 0;
        }
        return inTransaction(em -> {
            int deleted = 0;
            for (Object value : ids) {
                Object id = entity.toId(value);
                if (id != null) {
                    Object found = em.find(entity.type, id);
                    if (found != null) {
                        em.remove(found);
                        ++deleted;
                    }
                    continue;
                }
                Map<String, Object> properties = requireProperties(value);
                Query q = em.createQuery("DELETE FROM " + entity.name + " e WHERE " + where(properties));
                bindProperties(q, properties);
                deleted += q.executeUpdate();
            }
            return deleted;
        });
    }

    private Map<String, Object> requireProperties(Object value) {
        Map<String, Object> properties = entity.matchingProperties(value);
        if (properties.isEmpty()) {
            throw new IllegalArgumentException(
                (value == null ? "null" : value.getClass().getName() + " " + value)
                    + " is not an id of " + entity.name + " (id type "
                    + (entity.idType == null ? "?" : entity.idType.getName()) + ")"
            );
        }
        return properties;
    }

    private static String where(Map<String, Object> properties) {
        StringBuilder answer = new StringBuilder();
        int position = 0;
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            if (answer.length() > 0) {
                answer.append(" AND ");
            }
            answer.append("e.").append(e.getKey());
            if (e.getValue() == null) {
                answer.append(" IS NULL");
            }
            else {
                answer.append(" = ?").append(++position);
            }
        }
        return answer.toString();
    }

    private static void bindProperties(Query query, Map<String, Object> properties) {
        int position = 0;
        for (Object value : properties.values()) {
            if (value != null) {
                query.setParameter(++position, value);
            }
        }
    }

    private static Collection<?> asCollection(Object value) {
        List<Object> list = Values.toList(value, null);
        return list != null ? list : Collections.singletonList(value);
    }

    // ----- shared -------------------------------------------------------------------------------

    private static int nextParameterIndex(Method method) {
        Class<?>[] types = method.getParameterTypes();
        for (int i = types.length - 1; i >= 0; --i) {
            if (types[i] == Next.class) {
                return i;
            }
        }
        return -1;
    }

    private static int[] valueParameterIndexes(Method method, int nextIndex) {
        return java.util.stream.IntStream.range(0, method.getParameterCount())
            .filter(i -> i != nextIndex)
            .toArray();
    }

    private static void limit(Query query, ResultShape shape, int nextIndex, Object[] arguments) {
        int limit = -1;
        if (nextIndex >= 0 && arguments[nextIndex] != null) {
            limit = ((Next) arguments[nextIndex]).getLimit();
        }
        if (shape.isSingle()) {
            limit = 1;
        }
        if (limit > 0) {
            query.setMaxResults(limit);
        }
    }

    private void validate(String jpql) {
        EntityManager em = entityManagerFactory.createEntityManager();
        try {
            em.createQuery(jpql);
        }
        catch (RuntimeException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IllegalArgumentException("invalid query [" + jpql + "]: " + cause.getMessage(), e);
        }
        finally {
            em.close();
        }
    }

    private <R> R read(Function<EntityManager, R> work) {
        EntityManager em = entityManagerFactory.createEntityManager();
        try {
            return work.apply(em);
        }
        finally {
            em.close();
        }
    }

    private <R> R inTransaction(Function<EntityManager, R> work) {
        EntityManager em = entityManagerFactory.createEntityManager();
        EntityTransaction transaction = em.getTransaction();
        try {
            transaction.begin();
            R answer = work.apply(em);
            transaction.commit();
            return answer;
        }
        catch (RuntimeException e) {
            if (transaction.isActive()) {
                try {
                    transaction.rollback();
                }
                catch (RuntimeException rollbackError) {
                    e.addSuppressed(rollbackError);
                }
            }
            throw e;
        }
        finally {
            em.close();
        }
    }

    private static String signature(Method method) {
        return method.getName() + Arrays.toString(method.getParameterTypes());
    }

    @FunctionalInterface
    interface Invoker {
        Object invoke(Object[] arguments) throws Throwable;
    }
}
