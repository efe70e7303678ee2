// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezydata.database.support;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.HashMap;
import java.util.Map;

/**
 * Generic type helpers: which type arguments a repository interface gives its super-interfaces.
 */
final class Types {

    private Types() {}

    /**
     * Every type variable of every super-interface of {@code type}, mapped to what it stands for.
     */
    static Map<TypeVariable<?>, Type> typeArguments(Class<?> type) {
        Map<TypeVariable<?>, Type> answer = new HashMap<>();
        collect(type, answer);
        return answer;
    }

    private static void collect(Type type, Map<TypeVariable<?>, Type> answer) {
        Class<?> raw;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            raw = (Class<?>) parameterized.getRawType();
            TypeVariable<?>[] variables = raw.getTypeParameters();
            Type[] arguments = parameterized.getActualTypeArguments();
            for (int i = 0; i < variables.length && i < arguments.length; ++i) {
                answer.putIfAbsent(variables[i], resolve(arguments[i], answer));
            }
        }
        else if (type instanceof Class) {
            raw = (Class<?>) type;
        }
        else {
            return;
        }
        for (Type parent : raw.getGenericInterfaces()) {
            collect(parent, answer);
        }
        if (raw.getGenericSuperclass() != null) {
            collect(raw.getGenericSuperclass(), answer);
        }
    }

    static Type resolve(Type type, Map<TypeVariable<?>, Type> typeArguments) {
        Type answer = type;
        int guard = 0;
        while (answer instanceof TypeVariable && typeArguments.containsKey(answer) && guard++ < 32) {
            answer = typeArguments.get(answer);
        }
        return answer;
    }

    static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length == 0 ? Object.class : rawClass(bounds[0]);
        }
        if (type instanceof GenericArrayType) {
            return Object[].class;
        }
        return Object.class;
    }

    static Type firstTypeArgument(Type type) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            return arguments.length == 0 ? null : arguments[0];
        }
        return null;
    }
}
