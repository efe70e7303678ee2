// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.bean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Turns text (a property, a request parameter, a path variable) into the type a field or a
 * parameter declares: String, primitives and their wrappers, enums, and Set/List/Collection of
 * those (comma-separated). A blank text counts as absent for every type but String.
 */
public final class ValueConverter {

    private ValueConverter() {}

    public static Object convert(String value, Class<?> type) {
        return convert(value, type, type);
    }

    public static Object convert(String value, Class<?> type, Type genericType) {
        if (Collection.class.isAssignableFrom(type)) {
            Class<?> itemType = itemTypeOf(genericType);
            Collection<Object> answer = Set.class.isAssignableFrom(type)
                ? new LinkedHashSet<>()
                : new ArrayList<>();
            if (value != null) {
                for (String item : value.split(",")) {
                    if (!item.trim().isEmpty()) {
                        answer.add(convert(item.trim(), itemType));
                    }
                }
            }
            return answer;
        }
        if (type == String.class || type == Object.class) {
            return value;
        }
        if (value == null || value.trim().isEmpty()) {
            return defaultValueOf(type);
        }
        String text = value.trim();
        if (type == boolean.class || type == Boolean.class) {
            // "Boolean.TRUE" / "Boolean.FALSE" are written as defaults by some callers.
            String name = text.startsWith("Boolean.") ? text.substring(8) : text;
            return "true".equalsIgnoreCase(name);
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        }
        if (type == short.class || type == Short.class) {
            return Short.valueOf(text);
        }
        if (type == byte.class || type == Byte.class) {
            return Byte.valueOf(text);
        }
        if (type == char.class || type == Character.class) {
            return text.charAt(0);
        }
        if (type.isEnum()) {
            return toEnum(type, text);
        }
        throw new IllegalArgumentException("can not convert text to " + type.getName());
    }

    /**
     * Zero or false for a primitive, null for anything else.
     */
    public static Object defaultValueOf(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        return convert("0", type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toEnum(Class<?> type, String text) {
        try {
            return Enum.valueOf((Class) type, text);
        } catch (IllegalArgumentException e) {
            return Enum.valueOf((Class) type, text.toUpperCase(Locale.ROOT));
        }
    }

    private static Class<?> itemTypeOf(Type genericType) {
        if (genericType instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) genericType).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
        }
        return String.class;
    }
}
