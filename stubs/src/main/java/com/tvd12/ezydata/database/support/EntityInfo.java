// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezydata.database.support;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.GeneratedValue;
import javax.persistence.PersistenceUnitUtil;
import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.EntityType;
import javax.persistence.metamodel.SingularAttribute;

/**
 * What the repositories need to know of one entity class, read from the JPA metamodel.
 */
final class EntityInfo {

    final Class<?> type;
    final String name;
    final Class<?> idType;
    /** Lower-cased attribute name to attribute. */
    final Map<String, DerivedQuery.Attribute> attributes = new LinkedHashMap<>();
    private final boolean generatedId;
    private final PersistenceUnitUtil unitUtil;

    EntityInfo(EntityManagerFactory entityManagerFactory, Class<?> type) {
        EntityType<?> entityType;
        try {
            entityType = entityManagerFactory.getMetamodel().entity(type);
        }
        catch (IllegalArgumentException e) {
            throw new IllegalStateException(
                type.getName() + " is not one of the entity classes given to the repository factory",
                e
            );
        }
        this.type = type;
        this.name = entityType.getName();
        this.idType = entityType.getIdType() == null ? null : entityType.getIdType().getJavaType();
        for (Attribute<?, ?> attribute : entityType.getAttributes()) {
            attributes.put(
                attribute.getName().toLowerCase(Locale.ROOT),
                new DerivedQuery.Attribute(attribute.getName(), attribute.getJavaType())
            );
        }
        boolean generated = false;
        if (entityType.hasSingleIdAttribute() && idType != null) {
            SingularAttribute<?, ?> id = entityType.getId(idType);
            generated = isGenerated(id.getJavaMember());
        }
        this.generatedId = generated;
        this.unitUtil = entityManagerFactory.getPersistenceUnitUtil();
    }

    /**
     * A new row to insert: its generated id is still unset (null or 0).
     */
    boolean isNew(Object entity) {
        if (!generatedId) {
            return false;
        }
        Object id = unitUtil.getIdentifier(entity);
        return id == null || (id instanceof Number && ((Number) id).longValue() == 0L);
    }

    /**
     * The real attribute name for a field name given by a caller (case-insensitive on the first
     * segment); a dotted path is kept as it is after that segment.
     */
    String attributeName(String field) {
        if (field == null || !field.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*")) {
            throw new IllegalArgumentException("not a field name of " + name + ": " + field);
        }
        int dot = field.indexOf('.');
        String head = dot < 0 ? field : field.substring(0, dot);
        DerivedQuery.Attribute attribute = attributes.get(head.toLowerCase(Locale.ROOT));
        if (attribute == null) {
            throw new IllegalArgumentException(name + " has no field " + field);
        }
        return dot < 0 ? attribute.name : attribute.name + field.substring(dot);
    }

    /**
     * The Java type of a top-level attribute, null for a dotted path.
     */
    Class<?> attributeType(String field) {
        if (field.indexOf('.') >= 0) {
            return null;
        }
        DerivedQuery.Attribute attribute = attributes.get(field.toLowerCase(Locale.ROOT));
        return attribute == null ? null : attribute.type;
    }

    /**
     * The value as this entity's id, or null when it is not one (nor a number or numeric text
     * for a numeric id).
     */
    Object toId(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("null id for " + name);
        }
        if (idType == null) {
            return null;
        }
        Class<?> wrapped = Values.wrap(idType);
        if (wrapped.isInstance(value)) {
            return value;
        }
        Object converted = Values.convert(value, idType);
        return wrapped.isInstance(converted) ? converted : null;
    }

    /**
     * The properties of an id-like object that name attributes of this entity, by attribute name.
     */
    Map<String, Object> matchingProperties(Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (value == null || Values.isSimple(value.getClass())) {
            return answer;
        }
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                DerivedQuery.Attribute attribute =
                    attributes.get(field.getName().toLowerCase(Locale.ROOT));
                if (attribute == null || answer.containsKey(attribute.name)) {
                    continue;
                }
                answer.put(attribute.name, Values.convert(readProperty(value, field), attribute.type));
            }
        }
        return answer;
    }

    private static Object readProperty(Object target, Field field) {
        String suffix = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
        for (String prefix : new String[] {"get", "is"}) {
            try {
                Method getter = target.getClass().getMethod(prefix + suffix);
                if (!getter.canAccess(target)) {
                    getter.setAccessible(true);
                }
                return getter.invoke(target);
            }
            catch (NoSuchMethodException e) {
                // try the next form, then the field
            }
            catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can not read " + field, e);
            }
        }
        try {
            field.setAccessible(true);
            return field.get(target);
        }
        catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalStateException("can not read " + field, e);
        }
    }

    private static boolean isGenerated(Member member) {
        return member instanceof AnnotatedElement
            && ((AnnotatedElement) member).isAnnotationPresent(GeneratedValue.class);
    }
}
