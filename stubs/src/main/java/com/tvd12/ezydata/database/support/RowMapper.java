// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezydata.database.support;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps one query row ({@code Object[]} for several select items, the value itself for one) to a
 * result class such as an {@code @EzyQueryResult} type.
 *
 * <p>Each select item goes to the property named by its alias or by the last segment of its path
 * ({@code e.updatedAt} fills {@code updatedAt}); an item without a usable name goes to the
 * property at the same position, in field declaration order. A public constructor whose
 * parameter count equals the item count and whose parameter types fit is used when the class has
 * no no-arg constructor.
 */
final class RowMapper {

    private final Class<?> type;
    private final List<String> itemNames;
    private final List<Property> ordered;
    private final Map<String, Property> byName;
    private final Constructor<?> noArgConstructor;

    RowMapper(Class<?> type, List<String> itemNames) {
        this.type = type;
        this.itemNames = itemNames;
        this.ordered = new ArrayList<>();
        this.byName = new LinkedHashMap<>();
        collectProperties(type);
        this.noArgConstructor = findNoArgConstructor(type);
    }

    Object map(Object row) {
        if (row == null) {
            return null;
        }
        if (type.isInstance(row)) {
            return row;
        }
        Object[] values = row instanceof Object[] ? (Object[]) row : new Object[] {row};
        if (noArgConstructor == null) {
            return construct(values);
        }
        Object answer;
        try {
            answer = noArgConstructor.newInstance();
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can not create " + type.getName(), e);
        }
        for (int i = 0; i < values.length; ++i) {
            Property property = null;
            String name = i < itemNames.size() ? itemNames.get(i) : null;
            if (name != null) {
                property = byName.get(name.toLowerCase());
            }
            if (property == null && i < ordered.size()) {
                property = ordered.get(i);
            }
            if (property != null) {
                property.set(answer, values[i]);
            }
        }
        return answer;
    }

    private Object construct(Object[] values) {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            if (parameterTypes.length != values.length) {
                continue;
            }
            Object[] args = new Object[values.length];
            boolean fits = true;
            for (int i = 0; i < values.length && fits; ++i) {
                args[i] = Values.convert(values[i], parameterTypes[i]);
                fits = args[i] == null || Values.wrap(parameterTypes[i]).isInstance(args[i]);
            }
            if (fits) {
                try {
                    constructor.setAccessible(true);
                    return constructor.newInstance(args);
                }
                catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("can not create " + type.getName(), e);
                }
            }
        }
        throw new IllegalStateException(
            type.getName() + " has neither a no-arg constructor nor one taking "
                + values.length + " values"
        );
    }

    private static Constructor<?> findNoArgConstructor(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor;
        }
        catch (NoSuchMethodException e) {
            return null;
        }
    }

    private void collectProperties(Class<?> type) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || field.isSynthetic()) {
                    continue;
                }
                Property property = new Property(field, findSetter(type, field));
                ordered.add(property);
                byName.put(field.getName().toLowerCase(), property);
            }
        }
    }

    private static Method findSetter(Class<?> type, Field field) {
        String name = "set"
            + Character.toUpperCase(field.getName().charAt(0))
            + field.getName().substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                return method;
            }
        }
        return null;
    }

    private static final class Property {
        private final Field field;
        private final Method setter;

        Property(Field field, Method setter) {
            this.field = field;
            this.setter = setter;
            if (setter == null) {
                field.setAccessible(true);
            }
        }

        void set(Object target, Object value) {
            try {
                if (setter != null) {
                    Class<?> parameterType = setter.getParameterTypes()[0];
                    Object converted = Values.convert(value, parameterType);
                    if (converted == null && parameterType.isPrimitive()) {
                        return;
                    }
                    setter.invoke(target, converted);
                }
                else {
                    Object converted = Values.convert(value, field.getType());
                    if (converted == null && field.getType().isPrimitive()) {
                        return;
                    }
                    field.set(target, converted);
                }
            }
            catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new IllegalStateException(
                    "can not set " + field.getDeclaringClass().getName() + "." + field.getName()
                        + " from " + (value == null ? "null" : value.getClass().getName()),
                    e
                );
            }
        }
    }
}
